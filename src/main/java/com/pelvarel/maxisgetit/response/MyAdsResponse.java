/*
 * Wraps a single MyAdsResult under Results, which stays null until setResults is called.
 */
package com.pelvarel.maxisgetit.response;

import com.pelvarel.framework.model.IModel;

public class MyAdsResponse implements IModel {

	private MyAdsResult Results;

	public MyAdsResult getResults() {
		return Results;
	}

	public void setResults(MyAdsResult results) {
		Results = results;
	}
}
