/*
 * Base of the controllers, each of which builds the requests of one event for a screen and takes
 * the reply back in responseService, which HttpClientConnection calls on the main thread.
 * getApiHeaderValuesArray2 gathers the session, user and device values that pair by index with
 * API_HEADER_NAMES_ARRAY_2 to form the request headers. The stored auth token is Base64-decoded,
 * stripped of its prefix and hashed before it is sent. getErrorResponse builds a failed Response
 * from a text and a code.
 */
package com.pelvarel.framework.controller;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.pelvarel.framework.db.MyApplication;
import com.pelvarel.framework.model.Response;
import com.pelvarel.framework.ui.IActionController;
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.dao.MaxisStore;
import com.pelvarel.maxisgetit.service.AppSharedPreference;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;
import com.pelvarel.maxisgetit.utils.Utility;

/**
 * Base of every controller: builds the request of one event for a screen, and hands the reply
 * back to it through setScreenData.
 */
public abstract class BaseServiceController {

	/** Names of the headers every request carries, in the order of getApiHeaderValuesArray2(). */
	public static final String[] API_HEADER_NAMES_ARRAY_2 = { "sessionId", "authToken", "apiVersion",
			"userToken", "deviceToken", "uID", "gigyaProviderUId", "socialUId", "provider", "mobileNumber",
			"cityId", "cityName", "localityId", "localityName", "androidId", "make", "makeVersion",
			"deviceUDID" };

	/** What the server puts before the auth token it hands out; stripped before hashing. */
	public static final String AUTH_TOKEN_PREFIX = "TOKEN_PREFIX";

	/**
	 * The screen that gets the reply; it also serves as the Context when it is one.
	 */
	protected IActionController mScreen;
	protected int mEventType;

	public BaseServiceController(IActionController screen, int eventType) {
		mScreen = screen;
		mEventType = eventType;
	}

	public abstract void initService();

	public abstract void requestService(Object requestData);

	public abstract void responseService(Object response);

	/** The header values of the session, the user and the device, in API_HEADER_NAMES_ARRAY_2 order. */
	protected String[] getApiHeaderValuesArray2() {
		// A screen that is itself a Context, as any BaseMainActivity is, is used directly;
		// otherwise the application context, which stays null until MyApplication.onCreate has
		// run.
		Context context = mScreen instanceof Context ? (Context) mScreen : MyApplication.getAppContext();
		MaxisStore store = MaxisStore.getStore(context);
		String sessionId = AppSharedPreference.getString("api_session_id", "", context);
		String authToken = AppSharedPreference.getString("api_auth_token", "", context);
		String userToken = AppSharedPreference.getString("api_user_token", "", context);
		String deviceToken = AppSharedPreference.getString("api_device_token", "", context);
		// A blank token is sent as stored. Otherwise, a stored value that decodes to
		// "TOKEN_PREFIXabc" goes out as Utility.getMD5Hash("abc"). Text that is not valid Base64
		// makes Base64.decode throw IllegalArgumentException out of this method.
		if (!StringUtil.isNullOrEmpty(authToken)) {
			authToken = new String(Base64.decode(authToken, Base64.DEFAULT));
			if (authToken.startsWith(AUTH_TOKEN_PREFIX)) {
				authToken = authToken.substring(AUTH_TOKEN_PREFIX.length());
			}
			authToken = Utility.getMD5Hash(authToken);
		}
		String make = AppSharedPreference.getString("vendor", AnalyticsHelper.getMakeDefault(), context);
		String makeVersion = AppSharedPreference.getString("vendor_current_api_version", "4.1", context);
		String androidId = MyApplication.getDeviceId_2();
		// Positions must match API_HEADER_NAMES_ARRAY_2: index 2 is the fixed apiVersion, and the
		// Android id fills both androidId (14) and deviceUDID (17).
		String[] values = new String[] { sessionId, authToken, "4.1", userToken, deviceToken, store.getUserID(),
				store.getGigyaProviderID(), store.getSocialUID(), store.getProvider(), store.getUserMobileNumber(),
				store.getCurrentCityId(), store.getCurrentCityName(), store.getCurrentLocalityId(),
				store.getCurrentLocalityName(), androidId, make, makeVersion, androidId };
		// Store getters may return null; blanking them gives every header and the analytics call a
		// non-null string.
		for (int i = 0; i < values.length; i++) {
			if (values[i] == null) {
				values[i] = "";
			}
		}
		// Every value except index 2, the fixed apiVersion, goes to analytics.
		AnalyticsHelper.SetApiHeaderValues(values[0], values[1], values[3], values[4], values[5], values[6],
				values[7], values[8], values[9], values[10], values[11], values[12], values[13], values[14],
				values[15], values[16], values[17]);
		return values;
	}

	protected void logRequestException(Throwable e, String tag) {
		Log.e(tag, "request failed", e);
	}

	protected void logResponseException(Exception e, String tag) {
		Log.e(tag, "response failed", e);
	}

	/**
	 * isError() treats any non-zero code as failure, so a code of 0 would make this Response read
	 * as a success.
	 */
	protected Response getErrorResponse(String errorText, int errorCode) {
		Response response = new Response();
		response.setErrorCode(errorCode);
		response.setErrorText(errorText);
		return response;
	}
}
