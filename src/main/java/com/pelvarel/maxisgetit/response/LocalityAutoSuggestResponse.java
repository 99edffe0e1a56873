/*
 * Wraps a single LocalityAutoSuggestResult under the field Results, which stays null until
 * setResults is called.
 */
package com.pelvarel.maxisgetit.response;

import com.pelvarel.framework.model.IModel;

public class LocalityAutoSuggestResponse implements IModel {
	private LocalityAutoSuggestResult Results;

	public LocalityAutoSuggestResult getResults() {
		return Results;
	}

	public void setResults(LocalityAutoSuggestResult results) {
		Results = results;
	}

}
