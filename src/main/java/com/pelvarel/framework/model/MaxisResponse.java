/*
 * Holds the fields of one server response: an error code and message plus account and popup
 * details. Integer flags start at -1 and are read through boolean helpers that treat only 1 as
 * true. The error check treats any code other than 0 as a server error, so a response with no code
 * set counts as an error.
 */
package com.pelvarel.framework.model;

public class MaxisResponse implements IModel {

	protected String Error_Message = "";
	protected int Error_Code = -1;
	protected String  password = "";
	protected int needPassword = -1;
	protected String userId = "";
	protected int newUser = -1;
	protected String emailId = "";
	protected int popupAvailable = -1;
	protected String popupLink = "";

	public boolean isErrorFromServer() {
		// With the default of -1 this returns true until a code of 0 is set.
		return Error_Code != 0;
	}

	public int getErrorCode() {
		return Error_Code;
	}

	public void setErrorCode(int errorCode) {
		Error_Code = errorCode;
	}

	public void setServerMessage(String errorMessage) {
		this.Error_Message = errorMessage;
	}

	public String getServerMessage() {
		return Error_Message;
	}
	
	public  String getPassword() {
		return password;
	}

	public  void setPassword(String password) {
		this.password = password;
	}

	public int getNeedPassword() {
		return needPassword;
	}

	public void setNeedPassword(int needPassword) {
		this.needPassword = needPassword;
	}

	public boolean isPasswordNeeded() {
		// Values of 0, -1 or any other number all count as not needed.
		return needPassword == 1;
	}
	
	public  String getUserId() {
		return userId;
	}

	public  void setUserId(String userId) {
		this.userId = userId;
	}

	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	
	public int getNewUser() {
		return newUser;
	}
	
	public void setNewUser(int newUser) {
		this.newUser = newUser;
	}

	public boolean isNewUser() {
		return newUser == 1;
	}

	public String getPopupLink() {
		return popupLink;
	}

	public void setPopupLink(String popupLink) {
		this.popupLink = popupLink;
	}
	
	public int getPopupAvailable() {
		return popupAvailable;
	}
	
	public void setPopupAvailable(int popupAvailable) {
		this.popupAvailable = popupAvailable;
	}

	public boolean isPopupAvailable() {
		return popupAvailable == 1;
	}
}
