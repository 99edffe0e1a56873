package com.pelvarel.maxisgetit.dao;

import com.pelvarel.framework.model.IModel;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A labelled group of attribute values of a listing, e.g. "Facilities": ["Wifi|Parking"] (the
 * field names are the JSON keys).
 */
public class AttributeGroup implements IModel {

	private String Lable = "";
	private ArrayList<String> Values = new ArrayList<String>();

	public AttributeGroup() {
	}

	public AttributeGroup(String lable, String[] values) {
		this.Lable = lable;
		this.Values = new ArrayList<String>(Arrays.asList(values));
	}

	public String getLable() {
		return Lable;
	}

	public void setLable(String lable) {
		this.Lable = lable;
	}

	public ArrayList<String> getValues() {
		return Values;
	}

	public void setValues(ArrayList<String> values) {
		this.Values = values;
	}
}
