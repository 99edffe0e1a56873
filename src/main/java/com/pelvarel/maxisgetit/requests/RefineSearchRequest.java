package com.pelvarel.maxisgetit.requests;

/**
 * What the refine attribute service needs: the chosen category, the listing type, and how the
 * results being refined were found (a stamp id, a keyword and where it was searched, or the
 * attribute condition of a category list).
 */
public class RefineSearchRequest {

	private String categoryId = "";
	private String stampId = "";
	private String searchKeyword = "";
	private String searchIn = "";
	private String attCondition = "";
	private String listType = "";

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getStampId() {
		return stampId;
	}

	public void setStampId(String stampId) {
		this.stampId = stampId;
	}

	public String getSearchKeyword() {
		return searchKeyword;
	}

	public void setSearchKeyword(String searchKeyword) {
		this.searchKeyword = searchKeyword;
	}

	public String getSearchIn() {
		return searchIn;
	}

	public void setSearchIn(String searchIn) {
		this.searchIn = searchIn;
	}

	public String getAttCondition() {
		return attCondition;
	}

	public void setAttCondition(String attCondition) {
		this.attCondition = attCondition;
	}

	public String getListType() {
		return listType;
	}

	public void setListType(String listType) {
		this.listType = listType;
	}
}
