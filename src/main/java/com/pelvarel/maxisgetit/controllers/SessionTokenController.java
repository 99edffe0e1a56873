/*
 * Asks the server to open a session and stores the session id and tokens it returns for the
 * requests that follow. requestService either answers at once through responseService with an
 * error Response, or queues a GET on the shared HttpClientConnection with this controller set as
 * the request's controller. responseService parses the reply, writes the three preference values
 * only when every check passes, and hands the screen a Boolean. The only state kept between calls
 * is the context and the event type.
 */
package com.pelvarel.maxisgetit.controllers;

import android.content.Context;

import com.pelvarel.framework.controller.BaseServiceController;
import com.pelvarel.framework.model.Response;
import com.pelvarel.framework.network.HttpClientConnection;
import com.pelvarel.framework.network.ServiceRequest;
import com.pelvarel.framework.ui.IActionController;
import com.pelvarel.framework.utils.NativeHelper;
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.requests.GenralRequest;
import com.pelvarel.maxisgetit.service.AppSharedPreference;

import org.json.JSONObject;

/**
 * Opens an API session: asks the server for a session id and tokens, keeps them in
 * AppSharedPreference (api_session_id, api_auth_token, api_user_token), where every request's
 * headers read them, and tells the screen whether it worked (a Boolean).
 */
public class SessionTokenController extends BaseServiceController {

	private Context mContext;

	public SessionTokenController(IActionController screen, Context context, int eventType) {
		super(screen, eventType);
		mContext = context;
	}

	@Override
	public void initService() {

	}

	@Override
	public void requestService(Object requestData) {
		// Without a connection nothing is queued. The error Response goes through responseService,
		// the same route as a server reply, so the screen is answered the same way.
		if (!NativeHelper.isDataConnectionAvailable(mContext)) {
			responseService(getErrorResponse(mContext.getString(R.string.network_unavailable), 101));
			return;
		}
		try {
			ServiceRequest serviceRq = new ServiceRequest();
			serviceRq.setRequestData(requestData);
			serviceRq.setServiceController(this);
			serviceRq.setDataType(mEventType);
			serviceRq.setPriority((byte) 0);
			serviceRq.setHttpHeaders(API_HEADER_NAMES_ARRAY_2, getApiHeaderValuesArray2());
			// The query string comes from GenralRequest and is labelled with the splash screen's
			// name.
			serviceRq.setUrl("http://webservice.directory.example/restapi/getSessionToken.json"
					+ new GenralRequest(mContext).getDefaultParameterString("SplashScreen"));
			serviceRq.setHttpMethod(ServiceRequest.GET);
			HttpClientConnection.getInstance().addRequest(serviceRq);
		} catch (Exception e) {
			logRequestException(e, "SessionTokenController");
			responseService(getErrorResponse(mContext.getString(R.string.internal_error), 111));
		}
	}

	@Override
	public void responseService(Object response) {
		// success starts false. A parse failure, an error Response or a reply that fails any check
		// leaves the screen with false and the stored values untouched.
		boolean success = false;
		Response res = (Response) response;
		if (!res.isError()) {
			try {
				JSONObject results = new JSONObject(res.getResponseText()).getJSONObject("Results");
				String sessionId = results.optString("sessionId");
				String authToken = results.optString("authToken");
				// All three must hold: Error_Code is 0 (a missing key reads as -1 and fails), and
				// sessionId and authToken are non-empty. userToken is stored even when it is
				// absent, as the empty string optString gives. Example: Results {Error_Code 0,
				// sessionId s1, authToken a1} stores s1, a1 and an empty user token, and reports
				// true.
				if (results.optInt("Error_Code", -1) == 0 && !StringUtil.isNullOrEmpty(sessionId)
						&& !StringUtil.isNullOrEmpty(authToken)) {
					AppSharedPreference.putString("api_session_id", sessionId, mContext);
					AppSharedPreference.putString("api_auth_token", authToken, mContext);
					AppSharedPreference.putString("api_user_token", results.optString("userToken"), mContext);
					success = true;
				}
			} catch (Exception e) {
				logResponseException(e, "SessionTokenController");
			}
		}
		// Sent on every path through this method, including the no-connection and internal-error
		// paths that call it directly.
		mScreen.setScreenData(Boolean.valueOf(success), mEventType, 0);
	}
}
