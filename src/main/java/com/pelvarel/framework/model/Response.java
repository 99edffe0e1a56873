package com.pelvarel.framework.model;

/**
 * The reply of one service request: the body, or the error that ended it, and the model a
 * controller parsed from it.
 */
public class Response implements IModel {

	private int errorCode;
	private String errorText;
	private String responseText;
	private Object payload;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorText() {
		return errorText;
	}

	public void setErrorText(String errorText) {
		this.errorText = errorText;
	}

	/** True when the request failed before a body came back (no network, HTTP or I/O error). */
	public boolean isError() {
		return errorCode != 0;
	}

	public String getResponseText() {
		return responseText;
	}

	public void setResponseText(String responseText) {
		this.responseText = responseText;
	}

	public Object getPayload() {
		return payload;
	}

	public void setPayload(Object payload) {
		this.payload = payload;
	}

	@Override
	public String toString() {
		return isError() ? errorCode + ": " + errorText : responseText;
	}
}
