package com.pelvarel.maxisgetit.requests;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's classified ads: a page of those with a status (list), or the ads an action (stop,
 * start, delete, repost) applies to. The user is uid, or the social sign-in ids.
 */
public class AdlistRequest {

	private String status;
	private String pageNo;
	private String uid;
	private String provider_uid;
	private String social_uid;
	private String provider;
	private ArrayList<String> classifiedIds;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPageNo() {
		return pageNo;
	}

	public void setPageNo(String pageNo) {
		this.pageNo = pageNo;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getProvider_uid() {
		return provider_uid;
	}

	public void setProvider_uid(String provider_uid) {
		this.provider_uid = provider_uid;
	}

	public String getSocial_uid() {
		return social_uid;
	}

	public void setSocial_uid(String social_uid) {
		this.social_uid = social_uid;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public List<String> getClassifiedIds() {
		return classifiedIds;
	}

	public void setClassifiedIds(ArrayList<String> classifiedIds) {
		this.classifiedIds = classifiedIds;
	}
}
