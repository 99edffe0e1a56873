package com.pelvarel.maxisgetit.model;

import com.pelvarel.framework.model.IModel;

/**
 * One deal of a business user, as listed in DealResult's "Deal" array. The field names are the
 * JSON keys.
 */
public class Deal implements IModel {

	private String id;
	private String title;
	private String posted_date;
	private String status;
	private String category_id;
	private String company_id;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPosted_date() {
		return posted_date;
	}

	public String getStatus() {
		return status;
	}

	public String getCategory_id() {
		return category_id;
	}

	public String getCompany_id() {
		return company_id;
	}

}
