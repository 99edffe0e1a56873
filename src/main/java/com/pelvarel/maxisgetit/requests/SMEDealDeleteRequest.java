package com.pelvarel.maxisgetit.requests;

import android.content.Context;

import java.util.Hashtable;

/**
 * Deletes one deal of a business user's company. The query parameters are the defaults of every
 * request; the deal itself goes in the posted body (getPostData).
 */
public class SMEDealDeleteRequest extends MaxisBaseRequest {

	private String dealId;
	private String companyId;
	private String categoryId;
	private String userId;
	private String dealStatus;

	public SMEDealDeleteRequest(Context context, String dealId, String companyId, String categoryId,
			String userId, String dealStatus) {
		super(context);
		this.dealId = dealId;
		this.companyId = companyId;
		this.categoryId = categoryId;
		this.userId = userId;
		this.dealStatus = dealStatus;
	}

	@Override
	public Hashtable<String, String> getRequestHeaders(String screenName) {
		return new GenralRequest(mContext).getDefaultHeaders(screenName);
	}

	/** The body: deal_id, company_id, category_id, user_id and status, empty where not known. */
	public Hashtable<String, String> getPostData() {
		Hashtable<String, String> data = new Hashtable<String, String>();
		put(data, "deal_id", dealId);
		put(data, "company_id", companyId);
		put(data, "category_id", categoryId);
		put(data, "user_id", userId);
		put(data, "status", dealStatus);
		return data;
	}
}
