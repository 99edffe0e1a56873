/*
 * Looks up the advertising id and the limit-ad-tracking flag on the tracker's background thread,
 * then posts them with the common request fields to /sdk/advertising_id. Any failure is only
 * logged.
 */
package com.bravovel.notifypassive;

import android.content.Context;
import android.util.Log;

import com.bravovel.notifypassive.utils.NotiphiUtility;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.json.JSONObject;

/**
 * Sends the device's advertising id (and whether the user limits ad tracking) to the tracker's
 * server (/sdk/advertising_id).
 */
public class AdvertisingIDController {

	private static final String TAG = "AdvertisingIDController";

	private final Context mContext;

	public AdvertisingIDController(Context context) {
		// Keeps the application context when there is one, so the queued task holds no activity;
		// the given context is the fallback.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void sendAdvertisingID() {
		NotiphiUtility.runInBackground(new Runnable() {
			@Override
			public void run() {
				try {
					AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
					JSONObject request = NotiphiUtility.newRequest(mContext);
					request.put("advertising_id", info.getId());
					request.put("limit_ad_tracking", info.isLimitAdTrackingEnabled());
					// The reply is ignored, so a failed post is not retried.
					NotiphiUtility.post("/sdk/advertising_id", request);
				} catch (Exception e) {
					Log.e(TAG, "advertising id not sent", e);
				}
			}
		});
	}
}
