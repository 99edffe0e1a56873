/*
 * Loads a company's menu categories with a GET whose "cid" parameter is the request data. When the
 * reply text looks like a JSON array, it passes that text to the screen without parsing it.
 * requestService fails early with error 101 when offline, or with 111 when building the request
 * throws. responseService decides success from the first non-blank character of the body alone.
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
import com.pelvarel.maxisgetit.requests.GenralRequest;
import com.pelvarel.maxisgetit.utils.GsonUtil;

import java.util.Hashtable;

/**
 * Fetches the menu categories of a company (event 101); the request data is its id. The reply is
 * a JSON array [{"MenuCategory":{"cat_id","name"}}, ...], which the screen reads itself: on
 * success the Message's obj is that text (arg1 0); otherwise obj is the error text (arg1 1).
 */
public class CategoryForMenuController extends BaseServiceController {
	private Context mActivity;

	public CategoryForMenuController(IActionController screen, int eventType) {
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
				ServiceRequest serviceRq = new ServiceRequest();
				serviceRq.setRequestData(requestData);
				serviceRq.setServiceController(this);
				serviceRq.setDataType(mEventType);
				serviceRq.setPriority((byte) 0);
				serviceRq.setHttpHeaders(API_HEADER_NAMES_ARRAY_2, getApiHeaderValuesArray2());
				Hashtable<String, String> params = new GenralRequest(mActivity)
						.getDefaultHeaders("MenuImageScreen");
				// toString() of whatever the caller passes is used, so an Integer 42 gives cid 42;
				// null gives an empty value.
				params.put("cid", requestData == null ? "" : requestData.toString());
				String url = "https://webservice.classifieds.example/restapi/getMenuCategory.json";
				serviceRq.setUrl(HttpHelper.getURLWithPrams(url, params));
				Log.d("maxis", "url " + serviceRq.getUrl());
				serviceRq.setHttpMethod(ServiceRequest.GET);
				HttpClientConnection.getInstance().addRequest(serviceRq);
			}
		} catch (Exception e) {
			logRequestException(e, "CategoryForMenuController");
			Response res = getErrorResponse(
					mActivity.getResources().getString(R.string.internal_error),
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
			message.arg1 = 1;
			if (res.isError()) {
				message.obj = res.getErrorText();
			} else {
				// A null body becomes the empty string, which does not start with "[" and so takes
				// the error branch.
				String responseStr = res.getResponseText() == null ? "" : res.getResponseText().trim();
				// Success rests only on the first character after trimming: "  [{...}]" is success
				// even if the array is empty or malformed, since nothing is parsed here.
				if (responseStr.startsWith("[")) {
					message.arg1 = 0;
					message.obj = responseStr;
				} else {
					// anything but the array is the server's error object {"Error_Code","Error_Message"}
					MaxisResponse error = GsonUtil.mapFromJSONHanldeObject(responseStr, MaxisResponse.class);
					// Without a server message, including when Gson cannot map the text at all,
					// the internal-error text is shown.
					if (error != null && !StringUtil.isNullOrEmpty(error.getServerMessage())) {
						message.obj = error.getServerMessage();
					} else {
						message.obj = mActivity.getResources().getString(
								R.string.internal_error);
					}
				}
			}
			mScreen.setScreenData(message, mEventType, 0L);
		}
	}
}
