package com.pelvarel.maxisgetit.dao;

import com.pelvarel.framework.model.IModel;

/**
 * One user review of a listing (the field names are the JSON keys).
 */
public class CompanyReview implements IModel {

	private String UserName = "";
	private String ReviewDesc = "";

	public String getUserName() {
		return UserName;
	}

	public String getReviewDesc() {
		return ReviewDesc;
	}
}
