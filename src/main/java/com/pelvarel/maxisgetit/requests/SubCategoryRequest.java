package com.pelvarel.maxisgetit.requests;

/**
 * The classified categories of a group (cat_id), with the group's action type and type.
 */
public class SubCategoryRequest {

	private String cat_id;
	private String action_type;
	private String type;

	public String getCat_id() {
		return cat_id;
	}

	public String getAction_type() {
		return action_type;
	}

	public String getType() {
		return type;
	}
}
