/*
 * Holds the server's reply to a business submission: a message, a numeric error code and a cid
 * string, each read and replaced through plain getters and setters.
 */
package com.pelvarel.maxisgetit.response;

public class AddABusinessResponse{
	private String response_msg = "";
	private int error_code = -1;
	private String cid = "";
	

	/**
	 * Any code other than 0 counts as an error, so a new object, whose code starts at -1, reports
	 * an error until setErrorCode(0) is called.
	 */
	public boolean isErrorFromServer() {
		return error_code != 0;
	}

	public int getErrorCode() {
		return error_code;
	}

	public void setErrorCode(int errorCode) {
		this.error_code = errorCode;
	}

	public void setServerMessage(String errorMessage) {
		this.response_msg = errorMessage;
	}

	public String getServerMessage() {
		return response_msg;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}
	
	
}
