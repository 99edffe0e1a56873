/*
 * Wraps a single DealResult under the field Results, which stays null until setResults is called.
 */
package com.pelvarel.maxisgetit.response;

import com.pelvarel.framework.model.IModel;

public class DealResponse implements IModel {

	private DealResult Results;

	public DealResult getResults() {
		return Results;
	}

	public void setResults(DealResult results) {
		Results = results;
	}

}
