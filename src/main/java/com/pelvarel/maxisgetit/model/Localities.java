/*
 * Wraps a single list of locality strings; the getter returns that same list, which is null until
 * it is set.
 */
package com.pelvarel.maxisgetit.model;

import java.util.ArrayList;

public class Localities {
	
	private ArrayList<String> Locality;

	public ArrayList<String> getLocality() {
		return Locality;
	}

	public void setLocality(ArrayList<String> locality) {
		Locality = locality;
	}

}
