/*
 * Static helpers read and write typed values in one private preferences file, looking it up again
 * through the application context on each call, so any Context works and none is held. Writes use
 * apply, which updates memory at once and saves to disk in the background, so a get right after a
 * put already sees the new value.
 */
package com.pelvarel.maxisgetit.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key/value settings: session and device tokens, sync points and counters.
 */
public class AppSharedPreference {

	private static final String PREFS = "app_shared_preference";

	private static SharedPreferences prefs(Context context) {
		// Going through the application context ties the lookup to the app rather than to the
		// activity or service passed in.
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue, Context context) {
		return prefs(context).getString(key, defValue);
	}

	public static void putString(String key, String value, Context context) {
		prefs(context).edit().putString(key, value).apply();
	}

	public static int getInt(String key, int defValue, Context context) {
		return prefs(context).getInt(key, defValue);
	}

	public static void putInt(String key, int value, Context context) {
		prefs(context).edit().putInt(key, value).apply();
	}

	public static long getLong(String key, long defValue, Context context) {
		return prefs(context).getLong(key, defValue);
	}

	public static void putLong(String key, long value, Context context) {
		prefs(context).edit().putLong(key, value).apply();
	}

	public static float getFloat(String key, float defValue, Context context) {
		return prefs(context).getFloat(key, defValue);
	}

	public static void putFloat(String key, float value, Context context) {
		prefs(context).edit().putFloat(key, value).apply();
	}
}
