package com.pelvarel.maxisgetit.requests;

import android.content.Context;

import com.pelvarel.framework.db.MyApplication;
import com.pelvarel.maxisgetit.dao.MaxisStore;
import com.pelvarel.maxisgetit.service.AppSharedPreference;

import java.util.Hashtable;

/**
 * Base of the requests whose parameters go into the URL's query string.
 */
public abstract class MaxisBaseRequest {

	/** The platform code every request names. */
	public static final String PLATFORM = "Andi";

	protected Context mContext;
	protected MaxisStore mStore;

	public MaxisBaseRequest(Context context) {
		mContext = context;
		mStore = MaxisStore.getStore(context);
	}

	public abstract Hashtable<String, String> getRequestHeaders(String screenName);

	/** Puts the value, or "" for null, since a Hashtable takes no null. */
	protected static void put(Hashtable<String, String> params, String key, String value) {
		params.put(key, value == null ? "" : value);
	}

	/** The platform, API version and device. */
	public Hashtable<String, String> getHeadersForGCM() {
		Hashtable<String, String> params = new Hashtable<String, String>();
		put(params, "plateform", PLATFORM);
		put(params, "apiVersion", "4.1");
		put(params, "androidId", MyApplication.getDeviceId_2());
		put(params, "deviceToken", AppSharedPreference.getString("api_device_token", "", mContext));
		return params;
	}

	/** The device parameters with the user's last known position. */
	public Hashtable<String, String> getDefaultHeadersWithGPS() {
		Hashtable<String, String> params = getHeadersForGCM();
		put(params, "uid", mStore.getUserID());
		put(params, "cityId", mStore.getCurrentCityId());
		put(params, "latitude", String.valueOf(AppSharedPreference.getFloat("latitude", 0f, mContext)));
		put(params, "longitude", String.valueOf(AppSharedPreference.getFloat("longitude", 0f, mContext)));
		return params;
	}
}
