package com.pelvarel.maxisgetit.requests;

/**
 * Names the user (user id, or the social sign-in) whose favourites of a type ("company", "deal",
 * "classified") are asked for, with the page; the owner's dashboard screens also name a company and
 * its category.
 */
public class FavCompanyListRequest {

	private String type;
	private String userId;
	private String providerUID;
	private String socialUID;
	private String provider;
	private int pageNumber;
	private String companyId;
	private String categId;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getProviderUID() {
		return providerUID;
	}

	public void setProviderUID(String providerUID) {
		this.providerUID = providerUID;
	}

	public String getSocialUID() {
		return socialUID;
	}

	public void setSocialUID(String socialUID) {
		this.socialUID = socialUID;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCategId() {
		return categId;
	}

	public void setCategId(String categId) {
		this.categId = categId;
	}
}
