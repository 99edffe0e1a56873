/*
 * Keeps one list of BaseDbModel entries beside the inherited error fields. The accessor pair below
 * reads and replaces that same list.
 */
package com.pelvarel.maxisgetit.response;

import com.pelvarel.framework.model.MaxisResponse;
import com.pelvarel.maxisgetit.dao.BaseDbModel;

import java.util.ArrayList;

public class GenralListResponse extends MaxisResponse {

	private ArrayList<BaseDbModel> objectList;

	public ArrayList<BaseDbModel> getCityOrLocalityList() {
		return this.objectList;
	}

	public void setCityOrLocalityList(ArrayList<BaseDbModel> objectList) {
		this.objectList = objectList;
	}
}
