package com.pelvarel.maxisgetit.dao;

/**
 * What ListMenuImageController asks for: the menu images of one category of a company, for the
 * user, with a status filter ("approved", "undermoderation", or "" for all).
 */
public class FindItBusinessUserPostImageDataModel {

	private String catId = "";
	private String uid = "";
	private String filter = "";
	private String cid = "";

	public String getCatId() {
		return catId;
	}

	public void setCatId(String catId) {
		this.catId = catId;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}
}
