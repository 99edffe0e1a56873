package com.pelvarel.maxisgetit.model.editCompany;

public class GetAttributesResponse {
	
	/**
	 * The field shares its name with its type; in expressions, Results means the field.
	 */
	private Results Results;

	/**
	 * @return the results
	 */
	public Results getResults() {
		return Results;
	}

	/**
	 * @param results the results to set
	 */
	public void setResults(Results results) {
		Results = results;
	}

}
