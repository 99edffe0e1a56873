package com.pelvarel.maxisgetit.requests;

/**
 * Asks for the deal categories of a city under a level-2 category.
 */
public class DealCategoryByCityRequest {

	private String city;
	private String l2catid;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getL2catid() {
		return l2catid;
	}

	public void setL2catid(String l2catid) {
		this.l2catid = l2catid;
	}
}
