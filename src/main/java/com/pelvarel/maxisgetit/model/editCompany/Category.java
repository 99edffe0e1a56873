package com.pelvarel.maxisgetit.model.editCompany;

import java.util.ArrayList;

/**
 * One category a company is listed under, with the attributes (selectors) it can fill in:
 * {"CategoryId":"12","CategoryName":"...","Selector":[Selector]}.
 */
public class Category {

	private String CategoryId;
	private String CategoryName;
	private ArrayList<Selector> Selector;

	public String getCategoryId() {
		return CategoryId;
	}

	public String getCategoryName() {
		return CategoryName;
	}

	public ArrayList<Selector> getSelector() {
		return Selector;
	}
}
