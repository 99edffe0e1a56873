/*
 * Sends named app events to /sdk/event through one shared instance. Each event is stamped when
 * track is called, then posted with the common request fields on the tracker's background thread;
 * failures are only logged.
 */
package com.bravovel.notifypassive.segmentIO;

import android.content.Context;
import android.util.Log;

import com.bravovel.notifypassive.utils.NotiphiUtility;

import org.json.JSONObject;

/**
 * The tracker's app events (e.g. "losefocus"), each sent to the tracker's server (/sdk/event) with
 * the time it happened.
 */
public class UninstallAnalytics {

	private static final String TAG = "UninstallAnalytics";

	private static UninstallAnalytics instance;

	private final Context mContext;

	private UninstallAnalytics(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * The first caller's context decides the instance and later contexts are ignored; synchronized
	 * keeps two threads from building two instances.
	 */
	public static synchronized UninstallAnalytics with(Context context) {
		if (instance == null) {
			instance = new UninstallAnalytics(context);
		}
		return instance;
	}

	public void track(final String event) {
		// Taken before queuing, so an event waiting behind other calls keeps the moment it was
		// tracked.
		final long time = System.currentTimeMillis();
		NotiphiUtility.runInBackground(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject request = NotiphiUtility.newRequest(mContext);
					request.put("event", event);
					request.put("time", time);
					NotiphiUtility.post("/sdk/event", request);
				} catch (Exception e) {
					Log.e(TAG, "event " + event + " not sent", e);
				}
			}
		});
	}
}
