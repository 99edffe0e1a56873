/*
 * Holds the values of a profile edit form. Callers fill it through setters only, since no field is
 * read back here, and then hand the whole object on to be serialised into the posted body. Any
 * field that is never set stays null.
 */
package com.pelvarel.maxisgetit.requests;

/**
 * The edited profile, posted as a JSON body whose keys are the field names. The password fields
 * count only when changePassword is true.
 */
public class EditProfileRequest {

	/**
	 * Renaming any field changes the key it is sent under, because the body's keys are the field
	 * names.
	 */
	private String title;
	private String userName;
	private String email;
	private String mobile;
	private String desg;
	private String address;
	private String city;
	private String cityId;
	private String locality;
	private String localityId;
	private String userid;
	private String uid;
	/**
	 * Setting currentPass and newPass alone is not enough; setChangePassword(true) must also be
	 * called for them to count.
	 */
	private String currentPass;
	private String newPass;
	/**
	 * Defaults to false, so an edit that changes no password needs no call to setChangePassword.
	 */
	private boolean changePassword;

	public EditProfileRequest() {

	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setDesg(String desg) {
		this.desg = desg;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public void setLocality(String locality) {
		this.locality = locality;
	}

	public void setLocalityId(String localityId) {
		this.localityId = localityId;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setCurrentPass(String currentPass) {
		this.currentPass = currentPass;
	}

	public void setNewPass(String newPass) {
		this.newPass = newPass;
	}

	public void setChangePassword(boolean changePassword) {
		this.changePassword = changePassword;
	}
}
