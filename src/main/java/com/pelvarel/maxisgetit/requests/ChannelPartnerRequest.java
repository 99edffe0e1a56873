/*
 * Holds the five enquiry fields with a getter and a setter each. The setters store what they get,
 * null included, so only a field that was never set is sure to be "".
 */
package com.pelvarel.maxisgetit.requests;

/**
 * A channel-partner enquiry as ChannelPartnerController sends it. Fields stay "" until set.
 */
public class ChannelPartnerRequest {

	private String name = "";
	private String email = "";
	private String phone = "";
	private String company = "";
	/**
	 * The staff count is kept as text; nothing here checks that it is a number.
	 */
	private String no_of_sales_staff = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getNo_of_sales_staff() {
		return no_of_sales_staff;
	}

	public void setNo_of_sales_staff(String no_of_sales_staff) {
		this.no_of_sales_staff = no_of_sales_staff;
	}
}
