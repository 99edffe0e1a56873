package com.pelvarel.maxisgetit.response;

import com.pelvarel.framework.model.IModel;

/**
 * A company name suggestion (keys Id, Name); its text is the name, so the empty placeholder row
 * of an empty list reads as "".
 */
public class CompanyDetailAutoSuggest implements IModel {

	private String Id = "";
	private String Name = "";

	public void setId(String id) {
		Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	@Override
	public String toString() {
		return Name == null ? "" : Name;
	}
}
