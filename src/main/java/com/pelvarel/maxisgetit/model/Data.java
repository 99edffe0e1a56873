/*
 * Holds a number plan as read-only strings; each field starts as "", so a key absent from the
 * reply reads as empty, not null.
 */
package com.pelvarel.maxisgetit.model;

/**
 * The number plan of one listed category: {"maxisDidNumber","subscription","ccPaymentStatus",
 * "ccDate","companyExpiryDate"}.
 */
public class Data {

	private String maxisDidNumber = "";
	private String subscription = "";
	private String ccPaymentStatus = "";
	private String ccDate = "";
	private String companyExpiryDate = "";

	public String getMaxisDidNumber() {
		return maxisDidNumber;
	}

	public String getSubscription() {
		return subscription;
	}

	public String getCcPaymentStatus() {
		return ccPaymentStatus;
	}

	public String getCcDate() {
		return ccDate;
	}

	public String getCompanyExpiryDate() {
		return companyExpiryDate;
	}
}
