/*
 * Posts a sign-up form as UTF-8 JSON to the register service and reports back as a Message. The
 * RegistrationRequest supplies both the query parameters, through getRequestHeaders for the
 * register screen, and the body, through getPostData. requestService answers through
 * responseService directly when offline or when building throws. responseService requires a
 * Results object in the reply, maps it to a MaxisResponse, and passes it on with arg1 0 whenever
 * it is a new user or carries a message.
 */
package com.pelvarel.maxisgetit.controllers;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.pelvarel.framework.controller.BaseServiceController;
import com.pelvarel.framework.model.MaxisResponse;
import com.pelvarel.framework.model.Response;
import com.pelvarel.framework.network.HttpClientConnection;
import com.pelvarel.framework.network.HttpHelper;
import com.pelvarel.framework.network.ServiceRequest;
import com.pelvarel.framework.ui.IActionController;
import com.pelvarel.framework.utils.NativeHelper;
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.requests.RegistrationRequest;
import com.pelvarel.maxisgetit.utils.GsonUtil;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

/**
 * Signs a user up from the registration form (a RegistrationRequest). The screen gets a Message:
 * arg1 0 with the MaxisResponse (newUser 1 and the new userId for a new account; otherwise the
 * server's message, e.g. for an e-mail already registered), or arg1 1 with the text to show.
 */
public class RegistrationController extends BaseServiceController {
	private Context mActivity;

	public RegistrationController(IActionController screen, int eventType) {
		super(screen, eventType);
		mActivity = (Context) screen;
	}

	@Override
	public void initService() {

	}

	@Override
	public void requestService(Object requestData) {
		try {
			if (!NativeHelper.isDataConnectionAvailable(mActivity)) {
				Response res = new Response();
				res.setErrorCode(101);
				res.setErrorText(mActivity.getResources().getString(
						R.string.network_unavailable));
				responseService(res);
			} else {
				// A requestData of another type throws ClassCastException here and ends as error
				// 111 through the catch.
				RegistrationRequest request = (RegistrationRequest) requestData;
				ServiceRequest serviceRq = new ServiceRequest();
				serviceRq.setRequestData(requestData);
				serviceRq.setServiceController(this);
				serviceRq.setDataType(mEventType);
				serviceRq.setPriority((byte) 0);
				serviceRq.setHttpHeaders(API_HEADER_NAMES_ARRAY_2, getApiHeaderValuesArray2());
				serviceRq.setHttpMethod(ServiceRequest.POST);

				String url = "http://webservice.directory.example/restapi/register.json";
				Log.d("maxis", "url " + url);
				serviceRq.setUrl(HttpHelper.getURLWithPrams(url, request.getRequestHeaders("RegisterScreen")));
				// The body is encoded as UTF-8 explicitly, so non-ASCII names are sent the same
				// regardless of the platform default.
				serviceRq.setPostData(new ByteArrayEntity(request.getPostData().toString().getBytes("UTF-8")));
				HttpClientConnection.getInstance().addRequest(serviceRq);
			}
		} catch (Exception e) {
			logRequestException(e, "RegistrationController");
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
			Response res = (Response) object;
			Message message = new Message();
			message.arg2 = mEventType;
			// arg1 stays 1 on the network-error, parse-failure and empty-reply paths.
			message.arg1 = 1;

			if (res.isError()) {
				message.obj = res.getErrorText();
			} else {
				try {
					String responseStr = res.getResponseText();
					Log.d("Response String", "RegistrationController: " + responseStr);
					// getJSONObject throws when Results is missing or is not an object, and the
					// catch then reports internal_error.
					JSONObject results = new JSONObject(responseStr).getJSONObject("Results");
					MaxisResponse response = GsonUtil.mapFromJSONHanldeObject(
							results.toString(), MaxisResponse.class);
					// A refused sign-up still goes to the screen as a reply, which shows its message.
					if (response != null && (response.isNewUser()
							|| !StringUtil.isNullOrEmpty(response.getServerMessage()))) {
						// For example, newUser false with a non-empty message still arrives with
						// arg1 0, so the screen has to test isNewUser to tell success from
						// refusal.
						message.arg1 = 0;
						message.obj = response;
					} else {
						// Only a null mapping, or a reply with no new user and no message, lands
						// here.
						message.obj = mActivity.getResources().getString(R.string.internal_error);
					}
				} catch (Exception e) {
					logResponseException(e, "RegistrationController");
					message.obj = mActivity.getResources().getString(
							R.string.internal_error);
				}
			}
			mScreen.setScreenData(message, mEventType, 0L);
		}
	}
}
