package com.pelvarel.maxisgetit.model;

/**
 * Reply of the number-plan life-cycle service: {"error_code":"0",
 * "data":Data}. "1" is the failure code; a reply that never came keeps the default "1".
 */
public class MyAccountLifecycleResponse {

	private String error_code = "1";
	private Data data;

	public String getError_code() {
		return error_code;
	}

	public Data getData() {
		return data;
	}
}
