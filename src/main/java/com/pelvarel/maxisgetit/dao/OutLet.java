package com.pelvarel.maxisgetit.dao;

import com.pelvarel.framework.model.IModel;

/**
 * One outlet where a deal is valid: the business (Id, Catid) with its name and address (the
 * field names are the JSON keys).
 */
public class OutLet implements IModel {

	private String Id = "";
	private String Catid = "";
	private String Name = "";
	private String Address = "";

	public String getId() {
		return Id;
	}

	public String getCatid() {
		return Catid;
	}

	public String getName() {
		return Name;
	}

	public String getAddress() {
		return Address;
	}
}
