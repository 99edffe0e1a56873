package com.pelvarel.maxisgetit.model;

import com.pelvarel.framework.model.MaxisResponse;
import com.pelvarel.maxisgetit.dao.BaseDbModel;

import java.util.ArrayList;

/**
 * The "Results" object of the city list and locality list replies (CommonResponse): "City" for
 * the cities, "Locality" for the localities of one city, each item {"id", "name", "status"}.
 */
public class CitiesAreaResponse extends MaxisResponse {

	private ArrayList<BaseDbModel> City;
	private ArrayList<BaseDbModel> Locality;

	public ArrayList<BaseDbModel> getCity() {
		return City;
	}

	public ArrayList<BaseDbModel> getLocality() {
		return Locality;
	}
}
