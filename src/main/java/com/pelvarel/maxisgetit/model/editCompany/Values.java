package com.pelvarel.maxisgetit.model.editCompany;

import java.util.ArrayList;

public class Values {

	private ArrayList<String> Value;

	/**
	 * @return the value
	 */
	public ArrayList<String> getValue() {
		// Changes the stored list itself, and each call drops only the first null. A missing
		// list becomes an empty one kept here.
		if (Value == null) {
			Value = new ArrayList<String>();
		}
		if (Value.contains(null)) {
			Value.remove(null);
		}
		return Value;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(ArrayList<String> value) {
		Value = value;
	}

}
