/*
 * Implements IModel and holds one FindItPostAdsModel under Results, which is null until setResults
 * runs.
 */
package com.pelvarel.maxisgetit.model.classifieds;

import com.pelvarel.framework.model.IModel;

public class FindItPostAdsResponseModel implements IModel {
	
	private FindItPostAdsModel Results;

	public FindItPostAdsModel getResults() {
		return Results;
	}

	public void setResults(FindItPostAdsModel results) {
		this.Results = results;
	}
	
	
}
