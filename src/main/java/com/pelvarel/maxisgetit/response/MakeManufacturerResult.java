/*
 * Holds strings for an Android id, a make, a make version and an activation value, an int IsActive
 * flag, and its own error code and message. All of them are plain Java-serializable fields with
 * get/set pairs.
 */
package com.pelvarel.maxisgetit.response;

import java.io.Serializable;

public class MakeManufacturerResult implements Serializable {

	private static final long serialVersionUID = -3150896431895409910L;

	/**
	 * Unlike the Parcelable results, this type does not extend MaxisResponse, and it keeps
	 * Error_Code as a String.
	 */
	private String Error_Code = "";
	private String Error_Message = "";

	/**
	 * Every String field starts as the empty string, so a getter returns null only after a setter
	 * has stored null.
	 */
	private String Android_Id = "";
	private String Make = "";

	private String Make_Version = "";
	private String Activated = "";
	private int IsActive = 0;

	public String getError_Code() {
		return Error_Code;
	}

	public void setError_Code(String error_Code) {
		Error_Code = error_Code;
	}

	public String getError_Message() {
		return Error_Message;
	}

	public void setError_Message(String error_Message) {
		Error_Message = error_Message;
	}

	public String getAndroid_Id() {
		return Android_Id;
	}

	public void setAndroid_Id(String android_Id) {
		Android_Id = android_Id;
	}

	public String getMake() {
		return Make;
	}

	public void setMake(String make) {
		Make = make;
	}

	public String getMake_Version() {
		return Make_Version;
	}

	public void setMake_Version(String make_Version) {
		Make_Version = make_Version;
	}

	public String getActivated() {
		return Activated;
	}

	public void setActivated(String activated) {
		Activated = activated;
	}

	public int getIsActive() {
		return IsActive;
	}

	public void setIsActive(int isActive) {
		IsActive = isActive;
	}

}
