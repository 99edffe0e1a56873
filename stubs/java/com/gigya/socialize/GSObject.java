// Stand-in for the sign-in service SDK's GSObject (com.gigya.socialize), which no Maven registry serves:
// an ordered set of named values that writes itself as JSON text.
package com.gigya.socialize;

import java.util.LinkedHashMap;
import java.util.Map;

public class GSObject {

	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public GSObject() {
	}

	public void put(String key, String value) {
		values.put(key, value);
	}

	public void put(String key, GSArray value) {
		values.put(key, value);
	}

	public void put(String key, GSObject value) {
		values.put(key, value);
	}

	/** The text value under the key, or the default when there is none. */
	public String getString(String key, String defaultValue) {
		Object value = values.get(key);
		return value == null ? defaultValue : value.toString();
	}

	public String toJsonString() {
		StringBuilder json = new StringBuilder();
		appendJson(json);
		return json.toString();
	}

	@Override
	public String toString() {
		return toJsonString();
	}

	void appendJson(StringBuilder json) {
		json.append('{');
		boolean first = true;
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			if (!first) {
				json.append(',');
			}
			first = false;
			appendString(json, entry.getKey());
			json.append(':');
			appendValue(json, entry.getValue());
		}
		json.append('}');
	}

	static void appendValue(StringBuilder json, Object value) {
		if (value == null) {
			json.append("null");
		} else if (value instanceof GSObject) {
			((GSObject) value).appendJson(json);
		} else if (value instanceof GSArray) {
			((GSArray) value).appendJson(json);
		} else {
			appendString(json, value.toString());
		}
	}

	static void appendString(StringBuilder json, String text) {
		json.append('"');
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '"':
				json.append("\\\"");
				break;
			case '\\':
				json.append("\\\\");
				break;
			case '\n':
				json.append("\\n");
				break;
			case '\r':
				json.append("\\r");
				break;
			case '\t':
				json.append("\\t");
				break;
			default:
				if (c < 0x20) {
					json.append(String.format("\\u%04x", (int) c));
				} else {
					json.append(c);
				}
			}
		}
		json.append('"');
	}
}
