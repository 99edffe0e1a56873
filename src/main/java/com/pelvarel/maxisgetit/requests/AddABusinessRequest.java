/*
 * Holds the fields of the short add-a-business form, each with a getter and a setter. Every field
 * starts as "", but each setter stores whatever it is given, null included. So only a field that
 * was never set is sure to still be "".
 */
package com.pelvarel.maxisgetit.requests;

/**
 * The short "add a business" form as AddABusinessController sends it. Optional fields the user
 * leaves out stay "" so they are not sent as the text "null".
 */
public class AddABusinessRequest {

	private String salutation = "";
	private String fname = "";
	private String lname = "";
	private String contactNo = "";
	private String email = "";
	private String companyName = "";
	private String address1 = "";
	private String city = "";
	/**
	 * The image travels as a string like the other fields, and stays "" unless setImageData is
	 * called.
	 */
	private String imageData = "";

	public String getSalutation() {
		return salutation;
	}

	public void setSalutation(String salutation) {
		this.salutation = salutation;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getLname() {
		return lname;
	}

	public void setLname(String lname) {
		this.lname = lname;
	}

	public String getContactNo() {
		return contactNo;
	}

	public void setContactNo(String contactNo) {
		this.contactNo = contactNo;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getImageData() {
		return imageData;
	}

	public void setImageData(String imageData) {
		this.imageData = imageData;
	}
}
