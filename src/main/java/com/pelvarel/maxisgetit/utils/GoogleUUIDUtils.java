/*
 * Fetches the advertising id on an AsyncTask worker thread and, back on the main thread, stores it
 * through MaxisStore.setGUUID. When ad tracking is limited or the lookup fails, the task yields
 * null, nothing is written, and any id stored earlier stays. getInstance lazily creates one shared
 * instance under the class lock.
 */
package com.pelvarel.maxisgetit.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.pelvarel.maxisgetit.dao.MaxisStore;

/**
 * Fetches the device's advertising id off the UI thread and keeps it in MaxisStore (getGUUID).
 */
public class GoogleUUIDUtils {

	private static GoogleUUIDUtils instance;

	public static synchronized GoogleUUIDUtils getInstance() {
		if (instance == null) {
			instance = new GoogleUUIDUtils();
		}
		return instance;
	}

	public void fetchGUUID(final Context context) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
					return info.isLimitAdTrackingEnabled() ? null : info.getId();
				} catch (Exception e) {
					// Any exception is reported to AnalyticsHelper and turned into null, so a
					// failed lookup never reaches the UI thread as an error.
					AnalyticsHelper.onError("ADVERTISING ID", "advertising id not available", e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(String id) {
				if (id != null) {
					MaxisStore.getStore(context).setGUUID(id);
				}
			}
		}.execute();
	}
}
