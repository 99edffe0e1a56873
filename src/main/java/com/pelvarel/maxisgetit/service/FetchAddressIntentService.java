/*
 * Two static starters pack an action, the input and a ResultReceiver into an Intent and start the
 * service; onHandleIntent then runs on the IntentService worker thread, one intent at a time, and
 * routes by action to a handler. Each handler adds its query to the default request parameters,
 * fetches the reply with a blocking GET, checks it and sends one result to the receiver. Failure
 * paths, including network and parsing exceptions, end in sendFailure, so for either known action
 * the receiver hears back.
 */
package com.pelvarel.maxisgetit.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.pelvarel.framework.network.HttpHelper;
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.requests.GenralRequest;
import com.pelvarel.maxisgetit.response.NearestCityResponse;
import com.pelvarel.maxisgetit.response.NearestCityResult;
import com.pelvarel.maxisgetit.utils.GsonUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

/**
 * Geocodes for the drop-pin screen through the directory server: a place name to its position,
 * and a position to the name of the nearest locality. The answer goes to the given ResultReceiver
 * with RESULT_SUCCESS (the position under EXTRA_LAT_LNG, or the name under EXTRA_LOCATION) or
 * RESULT_FAILURE (the reason under EXTRA_LOCATION).
 */
public class FetchAddressIntentService extends IntentService {
	private static final String TAG = FetchAddressIntentService.class.getSimpleName();

	/**
	 * Result codes passed to ResultReceiver.send; the receiver tells success from failure by these
	 * values alone.
	 */
	public static final int RESULT_FAILURE = 101;
	public static final int RESULT_SUCCESS = 102;

	/**
	 * Used for both the found name and the failure reason, so a receiver reads this key in either
	 * case and decides by result code.
	 */
	public static final String EXTRA_LOCATION = "com.pelvarel.maxisgetit.service.extra.data.loc";
	public static final String EXTRA_LAT_LNG = "com.pelvarel.maxisgetit.service.extra.data.lat_lng";

	private static final String ACTION_FETCH_LAT_LONG = "com.pelvarel.maxisgetit.service.action.fetch.lat_lng";
	private static final String ACTION_FETCH_LOCATION = "com.pelvarel.maxisgetit.service.action.fetch.location";
	private static final String EXTRA_ADDRESS = "com.pelvarel.maxisgetit.service.extra.address";
	private static final String EXTRA_RECEIVER = "com.pelvarel.maxisgetit.service.extra.receiver";

	private static final String URL_LAT_LONG = "http://webservice.directory.example/restapi/getLatLong.json";
	private static final String URL_LOCATION = "http://webservice.directory.example/restapi/getNearestCityLocality.json";

	public FetchAddressIntentService() {
		super("FetchAddressIntentService");
	}

	/** Looks up the position of a place name (an area or a city). */
	public static void startFetchLatLong(Context context, String address, ResultReceiver receiver) {
		Intent intent = new Intent(context, FetchAddressIntentService.class);
		intent.setAction(ACTION_FETCH_LAT_LONG);
		intent.putExtra(EXTRA_ADDRESS, address);
		intent.putExtra(EXTRA_RECEIVER, receiver);
		context.startService(intent);
	}

	/** Looks up the name of the locality nearest to a position. */
	public static void startFetchLocation(Context context, LatLng latLng, ResultReceiver receiver) {
		Intent intent = new Intent(context, FetchAddressIntentService.class);
		intent.setAction(ACTION_FETCH_LOCATION);
		intent.putExtra(EXTRA_LAT_LNG, latLng);
		intent.putExtra(EXTRA_RECEIVER, receiver);
		context.startService(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		ResultReceiver receiver = intent.getParcelableExtra(EXTRA_RECEIVER);
		// Without a receiver there is nowhere to report, so the intent is dropped before any
		// lookup.
		if (receiver == null) {
			return;
		}
		if (ACTION_FETCH_LAT_LONG.equals(intent.getAction())) {
			handleFetchLatLong(intent.getStringExtra(EXTRA_ADDRESS), receiver);
		} else if (ACTION_FETCH_LOCATION.equals(intent.getAction())) {
			handleFetchLocation((LatLng) intent.getParcelableExtra(EXTRA_LAT_LNG), receiver);
		}
	}

	private void handleFetchLatLong(String address, ResultReceiver receiver) {
		if (StringUtil.isNullOrEmpty(address)) {
			sendFailure(receiver, "No place given.");
			return;
		}
		try {
			// "DropPinScreen" is passed to the default parameter builder, and the query key is
			// added on top of the table it returns.
			Hashtable<String, String> params = new GenralRequest(this).getDefaultHeaders("DropPinScreen");
			params.put("address", address);
			// Only the "Results" object is examined; a reply without it gives null and is treated
			// as a failure below.
			JSONObject results = new JSONObject(get(HttpHelper.getURLWithPrams(URL_LAT_LONG, params)))
					.optJSONObject("Results");
			// Success needs Error_Code exactly 0 and both coordinates present; a missing code
			// defaults to -1 and so fails. When Results exists, the server's Error_Message is
			// passed on as the reason, falling back to the generic text.
			if (results == null || results.optInt("Error_Code", -1) != 0
					|| !results.has("Latitude") || !results.has("Longitude")) {
				sendFailure(receiver, results == null ? "No position found for " + address
						: results.optString("Error_Message", "No position found for " + address));
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putParcelable(EXTRA_LAT_LNG, new LatLng(results.getDouble("Latitude"), results.getDouble("Longitude")));
			receiver.send(RESULT_SUCCESS, bundle);
		} catch (Exception e) {
			Log.e(TAG, "position of " + address + " not fetched", e);
			sendFailure(receiver, "No position found for " + address);
		}
	}

	private void handleFetchLocation(LatLng latLng, ResultReceiver receiver) {
		if (latLng == null) {
			sendFailure(receiver, "No position given.");
			return;
		}
		try {
			Hashtable<String, String> params = new GenralRequest(this).getDefaultHeaders("DropPinScreen");
			params.put("latitude", String.valueOf(latLng.latitude));
			params.put("longitude", String.valueOf(latLng.longitude));
			NearestCityResponse response = GsonUtil.mapFromJSONHanldeObject(
					get(HttpHelper.getURLWithPrams(URL_LOCATION, params)), NearestCityResponse.class);
			// A reply that did not map, or has no Results, counts as a failure just like a server
			// error flag.
			NearestCityResult result = response == null ? null : response.getResults();
			if (result == null || result.isErrorFromServer()) {
				sendFailure(receiver, "No area found here.");
				return;
			}
			// the locality names the area; a point outside every locality still has its city
			String location = !StringUtil.isNullOrEmpty(result.getLocalityName()) ? result.getLocalityName() : result.getCityName();
			// Both names empty means there is nothing to show, so it is reported as a failure
			// rather than an empty success.
			if (StringUtil.isNullOrEmpty(location)) {
				sendFailure(receiver, "No area found here.");
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putString(EXTRA_LOCATION, location);
			receiver.send(RESULT_SUCCESS, bundle);
		} catch (Exception e) {
			Log.e(TAG, "area of " + latLng.latitude + "," + latLng.longitude + " not fetched", e);
			sendFailure(receiver, "No area found here.");
		}
	}

	private void sendFailure(ResultReceiver receiver, String reason) {
		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_LOCATION, reason);
		receiver.send(RESULT_FAILURE, bundle);
	}

	/** The body of a GET, read on this service's worker thread. */
	private static String get(String url) throws Exception {
		Log.d(TAG, "url " + url);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Connecting and each wait for data are limited to 30 seconds; a timeout throws and
			// becomes a failure in the caller.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			// Statuses of 400 and above become an exception before the body is read, so error
			// pages never reach the JSON parsing.
			if (connection.getResponseCode() >= 400) {
				throw new java.io.IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			// Decoding happens only after the whole body is in, so a multibyte UTF-8 character
			// split across two reads stays intact.
			return bytes.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
