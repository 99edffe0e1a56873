// Stand-in for the sign-in service SDK's GSArray (com.gigya.socialize), which no Maven registry serves:
// a list of GSObjects that writes itself as a JSON array.
package com.gigya.socialize;

import com.google.gson.JsonArray;

public class GSArray {

	final JsonArray items = new JsonArray();

	public void add(GSObject item) {
		items.add(item.values);
	}
}
