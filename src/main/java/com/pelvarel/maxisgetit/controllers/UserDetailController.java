/*
 * Requests the user's profile and reports it to the screen in a Message. requestService normalises
 * the mobile number, adds it to GenralRequest's default parameters for the user detail screen, and
 * queues a GET on HttpClientConnection with this controller set on the request. A missing
 * connection, or an exception while building, goes to responseService as an error Response.
 * responseService maps the object under Results to a UserDetailResponse and chooses between the
 * profile, the server's message and fallback texts.
 */
package com.pelvarel.maxisgetit.controllers;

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
import com.pelvarel.maxisgetit.requests.GenralRequest;
import com.pelvarel.maxisgetit.response.UserDetailResponse;
import com.pelvarel.maxisgetit.utils.GsonUtil;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Fetches the signed-in user's profile. The request data is the user's mobile number, with or
 * without the country code 60 (it is sent with it); the stored user id goes along as uid, so a
 * user without a mobile number is found by id. The screen gets a Message: arg1 0 with the
 * UserDetailResponse, or arg1 1 with the text to show.
 */
public class UserDetailController extends BaseServiceController {
	private Context mActivity;

	public UserDetailController(IActionController screen, int eventType) {
		super(screen, eventType);
		// The screen must be a Context, or this cast throws.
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
				ServiceRequest serviceRq = new ServiceRequest();
				serviceRq.setRequestData(requestData);
				serviceRq.setServiceController(this);
				serviceRq.setDataType(mEventType);
				serviceRq.setPriority((byte) 0);
				serviceRq.setHttpHeaders(API_HEADER_NAMES_ARRAY_2, getApiHeaderValuesArray2());

				// requestData must be a String or null. Any other type throws a ClassCastException
				// here, which the catch below turns into code 111.
				String mobile = (String) requestData;
				// Examples: null or an empty string is sent as an empty mobile; 12345 becomes
				// 6012345; 6012345 is left as it is, because it already starts with 60.
				if (StringUtil.isNullOrEmpty(mobile)) {
					mobile = "";
				} else if (!mobile.startsWith("60")) {
					mobile = "60" + mobile;
				}
				Hashtable<String, String> urlParams = new GenralRequest(mActivity).getDefaultHeaders("UserDetailScreen");
				urlParams.put("mobile", mobile);
				String url = "http://webservice.directory.example/restapi/getUserDetail.json";
				Log.d("maxis", "url " + url);
				serviceRq.setUrl(HttpHelper.getURLWithPrams(url, urlParams));
				serviceRq.setHttpMethod(ServiceRequest.GET);
				HttpClientConnection.getInstance().addRequest(serviceRq);
			}
		} catch (Exception e) {
			logRequestException(e, "UserDetailController");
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
			// arg1 starts at 1 (failure) and is set to 0 only when a profile is handed over.
			message.arg1 = 1;

			if (res.isError()) {
				message.obj = res.getErrorText();
			} else {
				try {
					String responseStr = res.getResponseText();
					Log.d("Response String", "UserDetailController: " + responseStr);
					// getJSONObject throws when Results is missing or is not an object, and that
					// ends in the catch as internal_error. Only the Results object, not the whole
					// body, is mapped.
					JSONObject results = new JSONObject(responseStr).getJSONObject("Results");
					UserDetailResponse response = GsonUtil.mapFromJSONHanldeObject(
							results.toString(), UserDetailResponse.class);
					// Branches in order: no server error gives the profile. A server error with a
					// message shows that message. Anything else, including a null mapping, gives
					// no_result_found, not internal_error.
					if (response != null && !response.isErrorFromServer()) {
						message.arg1 = 0;
						message.obj = response;
					} else if (response != null && !StringUtil.isNullOrEmpty(response.getServerMessage())) {
						message.obj = response.getServerMessage();
					} else {
						message.obj = mActivity.getResources().getString(R.string.no_result_found);
					}
				} catch (Exception e) {
					logResponseException(e, "UserDetailController");
					message.obj = mActivity.getResources().getString(
							R.string.internal_error);
				}
			}
			mScreen.setScreenData(message, mEventType, 0L);
		}
	}
}
