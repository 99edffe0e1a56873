/*
 * Maps JSON text to a model object with a single Gson, reached through a lazily created shared
 * instance; unlike GsonUtil, it throws rather than returning null.
 */
package com.pelvarel.maxisgetit.utils;

import com.google.gson.Gson;

/**
 * The app's JSONParser: Gson, throwing on text it cannot read.
 */
public class JSONHandler implements JSONParser {

	private static JSONHandler instance;
	private final Gson gson = new Gson();

	public static synchronized JSONParser getInstanse() {
		if (instance == null) {
			instance = new JSONHandler();
		}
		return instance;
	}

	@Override
	public <T> T mapFromJSON(String json, Class<T> type) throws Exception {
		T value = gson.fromJson(json, type);
		// Gson gives null for empty or "null" text, so that case also becomes an exception.
		if (value == null) {
			throw new Exception("no " + type.getSimpleName() + " in the reply");
		}
		return value;
	}
}
