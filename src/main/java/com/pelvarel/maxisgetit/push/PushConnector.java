/*
 * Registers the device with GCM and reports the resulting token to a backend register endpoint.
 * Callers start it through registerForPushService. onHandleIntent then registers on the worker
 * thread, saves the token with a fixed version tag in shared preferences, shares it with two
 * analytics SDKs and queues a Volley POST carrying the token and version. A successful server
 * reply saves the same values again. getRegistrationId reads them back and returns empty when the
 * token is missing or was saved under another version tag.
 */
package com.pelvarel.maxisgetit.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.pelvarel.framework.db.MyApplication;
import com.pelvarel.framework.model.Response;
import com.pelvarel.framework.network.HttpHelper;
import com.pelvarel.framework.utils.NativeHelper;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.requests.GCMRequest;
import com.pelvarel.maxisgetit.requests.GenralRequest;
import com.pelvarel.maxisgetit.requests.PushRegDetail;
import com.pelvarel.maxisgetit.response.CommonPushResponse;
import com.pelvarel.maxisgetit.service.AppSharedPreference;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;
import com.pelvarel.maxisgetit.utils.JSONHandler;
import com.pelvarel.maxisgetit.utils.JSONParser;

import org.json.JSONObject;

public class PushConnector extends IntentService {

	private GoogleCloudMessaging gcm;
	/**
	 * Set by onHandleIntent and read later by getAppRegistrationModel and by the Volley success
	 * listener, which may run after onHandleIntent has returned.
	 */
	private String regid = "";

	/**
	 * Saved next to the token and compared by getRegistrationId. Changing this string makes every
	 * previously saved token read as "".
	 */
	private static final String PROPERTY_APP_VERSION = "4.1";

	// Comma separated GCM sender IDs to register with
	private String SENDER_ID_AL = "YOUR_GCM_SENDER_IDS";
	private static final String TAG = "FINDIT PUSH";

	/**
	 * Reads versionCode from the package manager; a missing package is rethrown as an unchecked
	 * RuntimeException.
	 */
	public static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	public static String getRegistrationId(Context context) {
		String registrationId = AppSharedPreference.getString(
				"api_device_token", "", context);
		if (TextUtils.isEmpty(registrationId)) {
			return "";
		}
		// A registration ID stored for a different version is treated as
		// missing.

		String registeredVersion = AppSharedPreference.getString(
				"api_app_version", "", context);
		if (!registeredVersion.equals(PROPERTY_APP_VERSION)) {
			return "";
		}

		return registrationId;
	}

	/**
	 * Only starts the service, so it returns true whether or not registration later succeeds.
	 */
	public static boolean registerForPushService(Context context) {
		Intent intent = new Intent(context, PushConnector.class);
		context.startService(intent);
		return true;
	}

	/**
	 * Saves the token and version tag together, so a later getRegistrationId matches, then passes
	 * the token to the retention and Konotor SDKs.
	 */
	public static void storeRegIdandApiVersion(Context context, String regId) {
		AppSharedPreference.putString("api_device_token",
				regId, context);
		AppSharedPreference.putString("api_app_version",
				PROPERTY_APP_VERSION, context);
		AnalyticsHelper.sharePushRegIdWithRetentionSDK(context, regId);
		AnalyticsHelper.sharePushRegIdWithKonotorSDK(context, regId);
	}

	public PushConnector() {
		super("com.pelvarel.maxisgetit.push");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			// Created lazily and kept in the field for later intents handled by this service
			// instance.
			if (gcm == null) {
				gcm = GoogleCloudMessaging
						.getInstance(getApplicationContext());
			}
			// register blocks on the network, which is allowed because onHandleIntent runs on a
			// worker thread. Any failure is reported to analytics; nothing is stored and no server
			// call is made.
			regid = gcm.register(SENDER_ID_AL);
			storeRegIdandApiVersion(getApplicationContext(), regid);
			callGCMAPI();
		} catch (Exception e) {
			AnalyticsHelper.onError(TAG, PushConnector.class.getSimpleName()
					+ " : GCM registration failed.", e);
		}
	}

	/**
	 * With no data connection, it builds an error Response with code 101 and sends nothing.
	 * Otherwise it posts the token and version to the register endpoint through the shared Volley
	 * queue, with the GCM headers added to the URL as parameters.
	 */
	protected void callGCMAPI() {
		Response res = null;
		try {
			if (!NativeHelper.isDataConnectionAvailable(this)) {
				res = new Response();
				res.setErrorCode(101);
				res.setErrorText(getResources().getString(
						R.string.network_unavailable));
			} else {
				GCMRequest _gCMRequest = getGCMRequestModel();
				JSONObject obj = new JSONObject();
				// Prefers the freshly registered regid and falls back to the stored token when
				// regid is empty.
				obj.put("deviceToken",
						!TextUtils
								.isEmpty(_gCMRequest.getAppRegistrationDtl()
										.getRegistrationId()) ? _gCMRequest
								.getAppRegistrationDtl().getRegistrationId()
								: getRegistrationId(getApplicationContext()));
				obj.put("apiVersion",
						(_gCMRequest.getAppRegistrationDtl().getApiVersion()));

				String url = "https://webservice.example/restapi/register.json";
				GenralRequest genralRequest = new GenralRequest(this);
				url = HttpHelper.getURLWithPrams(url,
						genralRequest.getHeadersForGCM());
				JsonObjectRequest jsObjRequest = new JsonObjectRequest(
						Request.Method.POST, url, obj,
						new com.android.volley.Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								JSONParser jsonParser = JSONHandler
										.getInstanse();

								try {
									String json = response.toString();
									CommonPushResponse _commonResponse = jsonParser
											.mapFromJSON(json,
													CommonPushResponse.class);
									// Only an Error_Code of "0" saves the token again. Other
									// codes, parse failures and Volley errors leave the stored
									// values unchanged.
									if (_commonResponse.getError_Code().equals(
											"0")) {
										storeRegIdandApiVersion(
												getApplicationContext(), regid);
									}
								} catch (Exception e) {
								}
							}
						}, new com.android.volley.Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
							}
						});
				// add it to a queue and make the request
				MyApplication.getInstance().addToRequestQueue(jsObjRequest);
			}

		} catch (Exception e) {
			AnalyticsHelper.onError("REQUEST SERVICE",
					MyApplication.class.getSimpleName()
							+ " : Request service generated an error.", e);
		}
	}

	/**
	 * Wraps the current regid and the fixed version tag in the request model that callGCMAPI
	 * reads.
	 */
	private GCMRequest getGCMRequestModel() {
		GCMRequest _gcmRequest = new GCMRequest();
		_gcmRequest.setAppRegistrationDtl(getAppRegistrationModel());
		return _gcmRequest;
	}

	private PushRegDetail getAppRegistrationModel() {
		PushRegDetail _appRegistrationDtl = new PushRegDetail();
		_appRegistrationDtl.setRegistrationId(regid);
		_appRegistrationDtl.setApiVersion(PROPERTY_APP_VERSION);
		return _appRegistrationDtl;

	}
}
