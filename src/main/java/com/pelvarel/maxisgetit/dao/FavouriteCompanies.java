package com.pelvarel.maxisgetit.dao;

/**
 * A favourite as the key "companyId-categoryId".
 */
public class FavouriteCompanies {

	private String favComIdCategoryId;

	public void setFavComIdCategoryId(String favComIdCategoryId) {
		this.favComIdCategoryId = favComIdCategoryId;
	}
}
