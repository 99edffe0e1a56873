package com.pelvarel.maxisgetit.utils;

import android.util.Log;

import com.google.gson.Gson;

public class GsonUtil {

	private static final Gson GSON = new Gson();

	/** The object the JSON text describes, or null when the text is empty or cannot be read as one. */
	public static <T> T mapFromJSONHanldeObject(String json, Class<T> type) {
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		try {
			return GSON.fromJson(json, type);
		} catch (RuntimeException e) {
			Log.e("GsonUtil", "cannot read " + type.getSimpleName() + " from " + json, e);
			return null;
		}
	}

	public static String toJson(Object object) {
		return GSON.toJson(object);
	}
}
