/*
 * Wraps one CitiesAreaResponse under Results, which stays null until setResults is called.
 */
package com.pelvarel.maxisgetit.model;

public class CommonResponse {

	private CitiesAreaResponse Results;

	public CitiesAreaResponse getResults() {
		return Results;
	}

	public void setResults(CitiesAreaResponse results) {
		Results = results;
	}
	
}
