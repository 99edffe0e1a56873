/*
 * Holds one dashboard category row as strings. Every field starts as "", so a key missing from the
 * reply reads as empty rather than null. catL3id has no setter and is only ever filled from the
 * reply.
 */
package com.pelvarel.maxisgetit.model;

/**
 * One listed category of a company on the dashboard:
 * {"catL3name","catL3id","subscription","totalView","maxisDidNumber"}.
 */
public class CatDetails {

	private String catL3name = "";
	private String catL3id = "";
	private String subscription = "";
	private String totalView = "";
	private String maxisDidNumber = "";

	public String getCatL3name() {
		return catL3name;
	}

	/**
	 * Sets catL3name despite its shorter name.
	 */
	public void setCatname(String catname) {
		this.catL3name = catname;
	}

	public String getCatL3id() {
		return catL3id;
	}

	public String getSubscription() {
		return subscription;
	}

	public void setSubscription(String subscription) {
		this.subscription = subscription;
	}

	public String getTotalView() {
		return totalView;
	}

	/**
	 * Sets totalView, the field that getTotalView returns.
	 */
	public void setMyTotalView(String totalView) {
		this.totalView = totalView;
	}

	public void setMaxisDidNumber(String maxisDidNumber) {
		this.maxisDidNumber = maxisDidNumber;
	}
}
