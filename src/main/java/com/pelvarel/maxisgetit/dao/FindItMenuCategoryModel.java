package com.pelvarel.maxisgetit.dao;

import java.io.Serializable;

/**
 * A menu category of a company ("MenuCategory" of the menu-category reply); travels to the
 * category list screen inside a Bundle.
 */
public class FindItMenuCategoryModel implements Serializable {

	private static final long serialVersionUID = -3526017402917236652L;
	private String cat_id = "";
	private String name = "";

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
