/*
 * Gathers the app's tracking calls as static methods. Every method except trackGCM only writes to
 * the log. trackGCM builds a GCMTrackingRequest, puts its headers into a GET URL as query
 * parameters and queues it on the application's Volley queue. SESSION_IDENTIFIER is shared state
 * that trackSession logs and trackGCM sends, using whatever value it holds at the time of the
 * call.
 */
package com.pelvarel.maxisgetit.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelvarel.framework.db.MyApplication;
import com.pelvarel.framework.network.HttpHelper;
import com.pelvarel.maxisgetit.requests.GCMTrackingRequest;

import java.util.Map;

/**
 * The app's analytics calls. No analytics SDK is part of the app, so events, errors and sessions
 * go to the log; push opens are also reported to the server's push log.
 */
public class AnalyticsHelper {

	private static final String TAG = "Analytics";

	/**
	 * Public and mutable; it stays empty until some caller assigns it, and each use reads its
	 * current value.
	 */
	public static String SESSION_IDENTIFIER = "";

	/**
	 * Only stored and logged by setContinueSession; nothing here reads it back.
	 */
	private static long sessionTimeout;

	public static void logEvent(String event) {
		Log.d(TAG, "event " + event);
	}

	/**
	 * The timed flag only changes the log wording, with endTimedEvent logging the matching end
	 * line; no duration is measured.
	 */
	public static void logEvent(String event, boolean timed) {
		Log.d(TAG, (timed ? "timed event start " : "event ") + event);
	}

	/**
	 * The map is printed through string concatenation, so a null map logs as null instead of
	 * failing.
	 */
	public static void logEvent(String event, Map<String, String> parameters) {
		Log.d(TAG, "event " + event + " " + parameters);
	}

	public static void logEvent(String event, Map<String, String> parameters, boolean timed) {
		Log.d(TAG, (timed ? "timed event start " : "event ") + event + " " + parameters);
	}

	public static void endTimedEvent(String event) {
		Log.d(TAG, "timed event end " + event);
	}

	public static void logEventOnFlurryAndGoogle(String category, String action, Map<String, String> parameters,
			String className) {
		Log.d(TAG, category + " / " + action + " " + parameters + " in " + className);
	}

	/**
	 * Passing the throwable lets Log.e print its stack trace under the error id.
	 */
	public static void onError(String errorId, String message, Throwable error) {
		Log.e(TAG, errorId + ": " + message, error);
	}

	public static void trackSession(Context context, String screenName) {
		Log.d(TAG, "screen " + screenName + " session " + SESSION_IDENTIFIER);
	}

	public static void setUserID(String userId) {
		Log.d(TAG, "user " + userId);
	}

	public static void setContinueSession(long millis) {
		sessionTimeout = millis;
		Log.d(TAG, "session continues for " + sessionTimeout + " ms");
	}

	public static void setRetentionSDKPrefrences(String email) {
		Log.d(TAG, "retention user " + email);
	}

	public static void instantiateKonotor(Context context) {
		Log.d(TAG, "konotor started for " + context.getPackageName());
	}

	public static void sharePushRegIdWithRetentionSDK(Context context, String regId) {
		Log.d(TAG, "retention push id " + regId);
	}

	public static void sharePushRegIdWithKonotorSDK(Context context, String regId) {
		Log.d(TAG, "konotor push id " + regId);
	}

	/** The make reported when the server has named none: the device's manufacturer. */
	public static String getMakeDefault() {
		// A null manufacturer becomes an empty string, so callers always get a non-null make.
		return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
	}

	public static void SetApiHeaderValues(String sessionId, String authToken, String userToken, String deviceToken,
			String uID, String gigyaProviderUId, String socialUId, String provider, String mobileNumber,
			String cityId, String cityName, String localityId, String localityName, String androidId,
			String make, String makeVersion, String deviceUDID) {
		// Only four of the values are logged, at verbose level; the other parameters are accepted
		// and not used.
		Log.v(TAG, "api headers session " + sessionId + " user " + uID + " city " + cityName + " make " + make);
	}

	/** Reports the opening of a push notification to the server's push log. */
	public static void trackGCM(Context context, String page, String deviceToken, String notificationId) {
		GCMTrackingRequest request = new GCMTrackingRequest(context, SESSION_IDENTIFIER, page,
				deviceToken == null ? "" : deviceToken, notificationId);
		// HttpHelper turns the request headers into URL parameters, and the path ends with the
		// request's method name.
		String url = HttpHelper.getURLWithPrams("http://webservice.directory.example/restapi/"
				+ request.getMethodName(), request.getRequestHeaders("PushNotification"));
		// Queued asynchronously, so trackGCM returns before the server answers; both the reply and
		// a failure are only logged.
		MyApplication.getInstance().addToRequestQueue(new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String reply) {
						Log.d(TAG, "push open logged: " + reply);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "push open not logged", error);
					}
				}));
	}
}
