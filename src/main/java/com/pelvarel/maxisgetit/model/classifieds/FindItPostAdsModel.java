package com.pelvarel.maxisgetit.model.classifieds;

import com.pelvarel.framework.model.MaxisResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad templates of a subcategory (Results of FindItPostAdsResponseModel), one CategoryType
 * each, with the error fields of MaxisResponse.
 */
public class FindItPostAdsModel extends MaxisResponse {

	private ArrayList<CategoryType> CategoryType;

	public List<CategoryType> getCategoryType() {
		return CategoryType;
	}
}
