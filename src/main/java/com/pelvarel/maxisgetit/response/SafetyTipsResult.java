/*
 * Serializable holder for an error message, an error code and the safety tips text, with plain
 * getters and setters and no logic of its own.
 */
package com.pelvarel.maxisgetit.response;

import java.io.Serializable;

public class SafetyTipsResult implements Serializable {
	private static final long serialVersionUID = -5954361148931957734L;
	private String Error_Message = "";
	/**
	 * The code starts at -1 until setError_Code is called, and both strings start empty rather
	 * than null.
	 */
	private int Error_Code = -1;
	private String SafetyTips = "";

	

	public String getError_Message() {
		return Error_Message;
	}

	public void setError_Message(String error_Message) {
		Error_Message = error_Message;
	}

	public int getError_Code() {
		return Error_Code;
	}

	public void setError_Code(int error_Code) {
		Error_Code = error_Code;
	}

	public String getSafetyTips() {
		return SafetyTips;
	}

	public void setSafetyTips(String safetyTips) {
		SafetyTips = safetyTips;
	}

}
