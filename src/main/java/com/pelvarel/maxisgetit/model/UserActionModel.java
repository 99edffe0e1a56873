/*
 * Holds the text and media details of a user action: a title, message, description and link back,
 * plus a media item's source, link, type, sizes and image URL. Every field starts as an empty
 * string, so the getters return "" rather than null until a setter stores null. The class is not
 * Serializable and does no parsing or checks.
 */
package com.pelvarel.maxisgetit.model;

public class UserActionModel {
	
	
	private String title = "";
	private String userMessage = "";
	private String description = "";
	/**
	 * The link back, the href and the image URL are stored as given, with no URL validation.
	 */
	private String linkBack = "";
	private String mediaItemSrc = "";
	private String mediaItemHref = "";
	private String mediaItemType = "";
	/**
	 * Width and height appear twice, once for the media item and once for its image; all four are
	 * text and are never converted to numbers here.
	 */
	private String mediaItemWidth = "";
	private String mediaItemHeight = "";
	private String mediaItemImageWidth = "";
	private String mediaItemImageHeight = "";
	private String mediaItemImageURL = "";
	
	
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUserMessage() {
		return userMessage;
	}
	public void setUserMessage(String userMessage) {
		this.userMessage = userMessage;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getLinkBack() {
		return linkBack;
	}
	public void setLinkBack(String linkBack) {
		this.linkBack = linkBack;
	}
	public String getMediaItemSrc() {
		return mediaItemSrc;
	}
	public void setMediaItemSrc(String mediaItemSrc) {
		this.mediaItemSrc = mediaItemSrc;
	}
	public String getMediaItemHref() {
		return mediaItemHref;
	}
	public void setMediaItemHref(String mediaItemHref) {
		this.mediaItemHref = mediaItemHref;
	}
	public String getMediaItemType() {
		return mediaItemType;
	}
	public void setMediaItemType(String mediaItemType) {
		this.mediaItemType = mediaItemType;
	}
	public String getMediaItemWidth() {
		return mediaItemWidth;
	}
	public void setMediaItemWidth(String mediaItemWidth) {
		this.mediaItemWidth = mediaItemWidth;
	}
	public String getMediaItemHeight() {
		return mediaItemHeight;
	}
	public void setMediaItemHeight(String mediaItemHeight) {
		this.mediaItemHeight = mediaItemHeight;
	}
	public String getMediaItemImageWidth() {
		return mediaItemImageWidth;
	}
	public void setMediaItemImageWidth(String mediaItemImageWidth) {
		this.mediaItemImageWidth = mediaItemImageWidth;
	}
	public String getMediaItemImageHeight() {
		return mediaItemImageHeight;
	}
	public void setMediaItemImageHeight(String mediaItemImageHeight) {
		this.mediaItemImageHeight = mediaItemImageHeight;
	}
	public String getMediaItemImageURL() {
		return mediaItemImageURL;
	}
	public void setMediaItemImageURL(String mediaItemImageURL) {
		this.mediaItemImageURL = mediaItemImageURL;
	}
	
}
