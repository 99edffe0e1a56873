package com.pelvarel.maxisgetit.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's beacon settings (e.g. "notification": whether a beacon's deals may be notified), kept
 * apart from the app's other settings.
 */
public class BeaconSharedPreferences {

	private static final String PREFS = "beacon_shared_preference";

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(String key, boolean defValue, Context context) {
		return prefs(context).getBoolean(key, defValue);
	}
}
