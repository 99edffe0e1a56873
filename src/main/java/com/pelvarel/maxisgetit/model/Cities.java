/*
 * Wraps a single list of city name strings, which stays null until setCity stores one.
 */
package com.pelvarel.maxisgetit.model;

import java.util.ArrayList;

public class Cities {
	
	private ArrayList<String> City;

	public ArrayList<String> getCity() {
		return City;
	}

	public void setCity(ArrayList<String> city) {
		City = city;
	}
	

}
