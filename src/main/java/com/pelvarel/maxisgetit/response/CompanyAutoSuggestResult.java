/*
 * Holds a list of CompanyDetailAutoSuggest items plus the inherited error fields, with accessors
 * for the list and the error code.
 */
package com.pelvarel.maxisgetit.response;

import com.pelvarel.framework.model.IModel;
import com.pelvarel.framework.model.MaxisResponse;

import java.util.ArrayList;
import java.util.List;

public class CompanyAutoSuggestResult extends MaxisResponse implements IModel {

	private List<CompanyDetailAutoSuggest> Company = new ArrayList<CompanyDetailAutoSuggest>();

	public List<CompanyDetailAutoSuggest> getCompany() {
		return Company;
	}

	public void setCompany(List<CompanyDetailAutoSuggest> company) {
		Company = company;
	}

	/**
	 * Reads and writes the Error_Code field inherited from MaxisResponse directly.
	 */
	public int getError_Code() {
		return Error_Code;
	}

	public void setError_Code(int error_Code) {
		Error_Code = error_Code;
	}
}
