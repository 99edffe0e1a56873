// Stand-in for the sign-in service SDK's GSArray (com.gigya.socialize), which no Maven registry serves:
// a list of GSObjects that writes itself as a JSON array.
package com.gigya.socialize;

import java.util.ArrayList;
import java.util.List;

public class GSArray {

	private final List<GSObject> items = new ArrayList<GSObject>();

	public GSArray() {
	}

	public void add(GSObject item) {
		items.add(item);
	}

	void appendJson(StringBuilder json) {
		json.append('[');
		for (int i = 0; i < items.size(); i++) {
			if (i > 0) {
				json.append(',');
			}
			GSObject.appendValue(json, items.get(i));
		}
		json.append(']');
	}
}
