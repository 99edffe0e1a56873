/*
 * Holds one login notification result behind a getter and setter, with no parceling.
 */
package com.pelvarel.maxisgetit.response.login;

public class NotifyLoginResponse {
	private NotifyLoginResult Results;

	public NotifyLoginResult getResults() {
		return Results;
	}

	public void setResults(NotifyLoginResult results) {
		this.Results = results;
	}
}
