package com.pelvarel.maxisgetit.response;

/**
 * The reply of the push registration (register.json): {"Error_Code":"0", …}, the code read as
 * text; "0" is success.
 */
public class CommonPushResponse {

	private String Error_Code;

	public String getError_Code() {
		return Error_Code;
	}
}
