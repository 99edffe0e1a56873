// Stand-in for the sign-in service SDK's GSResponse (com.gigya.socialize), which no Maven registry serves:
// the outcome of one request, error code 0 for success, with the data it returned.
package com.gigya.socialize;

public class GSResponse {

	private final int errorCode;
	private final GSObject data;

	public GSResponse(int errorCode, GSObject data) {
		this.errorCode = errorCode;
		this.data = data == null ? new GSObject() : data;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public GSObject getData() {
		return data;
	}
}
