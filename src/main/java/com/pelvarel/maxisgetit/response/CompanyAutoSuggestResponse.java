/*
 * Holds one CompanyAutoSuggestResult behind a getter and setter, with no parcelling.
 */
package com.pelvarel.maxisgetit.response;

import com.pelvarel.framework.model.IModel;

public class CompanyAutoSuggestResponse implements IModel {

	private CompanyAutoSuggestResult Results;

	public CompanyAutoSuggestResult getResults() {
		return Results;
	}

	public void setResults(CompanyAutoSuggestResult results) {
		Results = results;
	}

}
