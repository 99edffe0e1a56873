package com.pelvarel.maxisgetit.requests;

import android.content.Context;

import java.util.Hashtable;

/**
 * Asks for the detail of one listing. type: "company", "deal", "classified", or the owner's edit
 * forms "edit_classified", "edit_sme_deal", "edit_sme_deal_image" (which also name the status and
 * the company of the deal).
 */
public class DetailRequest extends MaxisBaseRequest {

	private String id;
	private String type;
	private String status;
	private String catId;
	private String companyId;

	public DetailRequest(Context context, String id, String type, String catId) {
		this(context, id, type, null, catId, null);
	}

	public DetailRequest(Context context, String id, String type, String status, String catId, String companyId) {
		super(context);
		this.id = id;
		this.type = type;
		this.status = status;
		this.catId = catId;
		this.companyId = companyId;
	}

	public String getType() {
		return type;
	}

	/** The default parameters of the screen with the listing's id, type, category, status and company. */
	@Override
	public Hashtable<String, String> getRequestHeaders(String screenName) {
		Hashtable<String, String> params = new GenralRequest(mContext).getDefaultHeaders(screenName);
		put(params, "id", id);
		put(params, "type", type);
		put(params, "cat_id", catId);
		put(params, "status", status);
		put(params, "company_id", companyId);
		return params;
	}
}
