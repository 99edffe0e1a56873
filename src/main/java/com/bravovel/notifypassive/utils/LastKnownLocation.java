/*
 * Construction does all the work. It picks the newest last-known fix among the location providers,
 * but only if the app holds fine or coarse location permission. It then queues a post of that
 * fix's coordinates, accuracy, provider and time, with the package id, to /sdk/location. With no
 * permission or no fix nothing is sent, and a failed post is only logged.
 */
package com.bravovel.notifypassive.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import org.json.JSONObject;

/**
 * Sends the device's last known position (the newest any provider has, when the app may read it)
 * to the tracker's server (/sdk/location) with the tracker's package id.
 */
public class LastKnownLocation {

	private static final String TAG = "LastKnownLocation";

	public LastKnownLocation(Context context, final int packageID) {
		final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// The lookup runs on the calling thread; only the network post is queued.
		final Location location = getLastKnownLocation(appContext);
		if (location == null) {
			return;
		}
		NotiphiUtility.runInBackground(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject request = NotiphiUtility.newRequest(appContext);
					request.put("package_id", packageID);
					request.put("latitude", location.getLatitude());
					request.put("longitude", location.getLongitude());
					request.put("accuracy", location.getAccuracy());
					request.put("provider", location.getProvider());
					request.put("time", location.getTime());
					NotiphiUtility.post("/sdk/location", request);
				} catch (Exception e) {
					Log.e(TAG, "location not sent", e);
				}
			}
		});
	}

	private Location getLastKnownLocation(Context context) {
		// Either permission is enough; with neither, null is returned before any provider is
		// asked.
		if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return null;
		}
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		Location newest = null;
		for (String provider : manager.getAllProviders()) {
			try {
				Location location = manager.getLastKnownLocation(provider);
				// Keeps the newest fix by time. For example, fixes at 1000 and 5000 ms leave the
				// 5000 one, and of two equal times the provider seen first wins.
				if (location != null && (newest == null || location.getTime() > newest.getTime())) {
					newest = location;
				}
			} catch (Exception e) {
				// a provider the app may not read; the others still count
			}
		}
		return newest;
	}
}
