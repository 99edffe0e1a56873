// Stand-in for the sign-in service SDK's GSObject (com.gigya.socialize), which no Maven registry serves:
// an ordered set of named values that writes itself as JSON text.
package com.gigya.socialize;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class GSObject {

	final JsonObject values = new JsonObject();

	public void put(String key, String value) {
		values.addProperty(key, value);
	}

	public void put(String key, GSArray value) {
		values.add(key, value.items);
	}

	public void put(String key, GSObject value) {
		values.add(key, value.values);
	}

	/** The text value under the key, or the default when there is none. */
	public String getString(String key, String defaultValue) {
		JsonElement value = values.get(key);
		if (value == null || value.isJsonNull()) {
			return defaultValue;
		}
		return value.isJsonPrimitive() ? value.getAsString() : value.toString();
	}

	public String toJsonString() {
		return values.toString();
	}

	@Override
	public String toString() {
		return toJsonString();
	}
}
