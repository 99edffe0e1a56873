package com.pelvarel.maxisgetit.model.editCompany;

import com.pelvarel.framework.model.MaxisResponse;

import java.util.ArrayList;

/**
 * The attributes of a company, per category: {"Error_Code":0,"Error_Message":"","Category":[Category]}.
 */
public class Results extends MaxisResponse {

	private ArrayList<Category> Category;

	/** The categories; a reply without any gives an empty list. */
	public ArrayList<Category> getCategory() {
		if (Category == null) {
			Category = new ArrayList<Category>();
		}
		return Category;
	}
}
