/*
 * Tells the server about a login and, for one event type, stores the session it returns.
 * requestService sends a GET whose parameters come from the String requestData through
 * getNotifyLoginHeaders. responseService parses the reply into NotifyLoginResponse. It counts
 * success only when both a session token and a session secret are present. It then sends the
 * screen a Message with arg1 0 and the whole response object, or arg1 1 and a text.
 */
package com.pelvarel.maxisgetit.controllers;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.pelvarel.framework.controller.BaseServiceController;
import com.pelvarel.framework.model.Response;
import com.pelvarel.framework.network.HttpClientConnection;
import com.pelvarel.framework.network.HttpHelper;
import com.pelvarel.framework.network.ServiceRequest;
import com.pelvarel.framework.ui.IActionController;
import com.pelvarel.framework.utils.NativeHelper;
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.MaxisStore;
import com.pelvarel.maxisgetit.requests.GenralRequest;
import com.pelvarel.maxisgetit.response.login.NotifyLoginResponse;
import com.pelvarel.maxisgetit.utils.GsonUtil;
import com.pelvarel.maxisgetit.utils.SocialMediaUtility;

public class NotifyLoginController extends  BaseServiceController{
	/**
	 * The screen, which must be an Activity; it is cast in the constructor and used for resources
	 * and GenralRequest.
	 */
	private Activity mActivity;
	
	public NotifyLoginController(IActionController screen, int eventType) {
		super(screen, eventType);
		mActivity = (Activity) screen;
	}

	@Override
	public void initService() {
		
	}

	@Override
	public void requestService(Object requestData) {
		try {
			// Offline: an error Response with code 101 goes straight to responseService.
			if (!NativeHelper.isDataConnectionAvailable(mActivity)) {
				Response res = new Response();
				res.setErrorCode(101);
				res.setErrorText(mActivity.getResources().getString(
						R.string.network_unavailable));
				responseService(res);
			} else {
				ServiceRequest serviceRq = new ServiceRequest();
				serviceRq.setRequestData(requestData);
				serviceRq.setServiceController(this);
				serviceRq.setDataType(mEventType);
				serviceRq.setPriority((byte) 0);
				serviceRq.setHttpHeaders(API_HEADER_NAMES_ARRAY_2, getApiHeaderValuesArray2());
				
				String url = "http://webservice.directory.example/restapi/notifyLogin.json";
				
				Log.d("maxis", "url "+url);
				GenralRequest request  = new GenralRequest(mActivity);
				// requestData must be a String; it is only used to build the URL parameters, and
				// there is no body. Any other type throws a cast exception, which is reported as
				// error 111.
				serviceRq.setUrl(HttpHelper.getURLWithPrams(url,request.getNotifyLoginHeaders((String)requestData)));
				serviceRq.setHttpMethod(ServiceRequest.GET);
				HttpClientConnection.getInstance().addRequest(
						serviceRq);
			}
		} catch (Exception e) {
			logRequestException(e, "NotifyLoginController");
			Response res = getErrorResponse(
					mActivity.getResources().getString(
							R.string.internal_error),
					111);
			responseService(res);
		}
		
	}

	@Override
	public void responseService(Object object) {

		
		if (object instanceof Response) {
			Message message = new Message();
			message.arg2 = mEventType;
			message.arg1 = 1;

			if (((Response) object).isError()) {
				message.obj = ((Response) object).getErrorText();
			} else try {
				String responseStr = ((Response) object).getResponseText();

				NotifyLoginResponse response = GsonUtil.mapFromJSONHanldeObject(
						responseStr, NotifyLoginResponse.class);
				
				// The response, its results, its data, the token and the secret must all be
				// present, and the strings non-empty; missing any of them gives the no-result
				// message.
				if (response != null && response.getResults() != null
						&& response.getResults().getData() != null
						&& !StringUtil.isNullOrEmpty(response.getResults().getData().getSessionToken())
						&& !StringUtil.isNullOrEmpty(response.getResults().getData().getSessionSecret())) {
					// for this event the session is also stored here
					if(mEventType == 88 ){
						// Only event 88 keeps the session. Both MaxisStore and SocialMediaUtility
						// get the same secret and token pair, so later calls use this login.
						MaxisStore  mStore = MaxisStore.getStore((Context)mScreen);
						String sessionSecret = response.getResults().getData().getSessionSecret();
						String sessionToken = response.getResults().getData().getSessionToken();
						mStore.setGigyaSessionSecret(sessionSecret);
						mStore.setGigyaSessionToken(sessionToken);
						SocialMediaUtility.setSession(sessionSecret, sessionToken);
					}
					message.arg1 = 0;
					// On success obj is the NotifyLoginResponse; in every other case it is a
					// String. Screens must check arg1 before casting obj.
					message.obj = response;
				} else {
					message.obj =mActivity.getResources().getString(R.string.no_result_found);
				}
			} catch (Exception e) {
				logResponseException(e, "NotifyLoginController");
				// Parsing or storage exceptions are logged, and the screen gets the internal-error
				// text with arg1 still 1.
				message.obj = mActivity.getResources().getString(
						R.string.internal_error);
			}
			mScreen.setScreenData(message, mEventType, 0L);
		}
	
	
	}
}
