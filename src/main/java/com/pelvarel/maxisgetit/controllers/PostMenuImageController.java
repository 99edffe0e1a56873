/*
 * Posts a menu-image JSON body to the save service and turns the reply into a Message for the
 * screen. requestService sends the JSONObject as it is, with the POST-ads parameter string for the
 * screen name appended to the URL. It answers through responseService directly when offline or
 * when building fails. responseService maps the whole reply body, not a Results member, into a
 * MaxisResponse and takes the error flag and message from it.
 */
package com.pelvarel.maxisgetit.controllers;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.pelvarel.framework.controller.BaseServiceController;
import com.pelvarel.framework.model.MaxisResponse;
import com.pelvarel.framework.model.Response;
import com.pelvarel.framework.network.HttpClientConnection;
import com.pelvarel.framework.network.ServiceRequest;
import com.pelvarel.framework.ui.IActionController;
import com.pelvarel.framework.utils.NativeHelper;
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.requests.GenralRequest;
import com.pelvarel.maxisgetit.utils.GsonUtil;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

/**
 * Saves uploaded menu images to their category (event 154); the request data is the JSON body
 * {"Data":[{image_name, storagetype, status, catId, order}], "cid", "uid"}. The screen gets a
 * Message whose obj is the server's message: arg1 0 on success, 1 on failure.
 */
public class PostMenuImageController extends BaseServiceController {
	private Context mActivity;

	public PostMenuImageController(IActionController screen, int eventType) {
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
				serviceRq.setHttpMethod(ServiceRequest.POST);
				serviceRq.setRequestTimeOut(180000);
				// Unlike PostDealController and PostReviewController, the query comes from
				// getPostAdsParameterString rather than getDefaultParameterString.
				String url = "https://webservice.classifieds.example/restapi/saveMenuImage.json"
						+ new GenralRequest(mActivity).getPostAdsParameterString("MenuImageScreen");
				Log.d("maxis", "url " + url);
				serviceRq.setUrl(url);
				// A requestData that is not a JSONObject throws ClassCastException here. Only
				// Exception is caught below, so an Error would reach the caller instead of the
				// screen.
				JSONObject json = (JSONObject) requestData;
				serviceRq.setPostData(new ByteArrayEntity(json.toString().getBytes()));
				HttpClientConnection.getInstance().addRequest(serviceRq);
			}
		} catch (Exception e) {
			logRequestException(e, "PostMenuImageController");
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
			// Defaults to failure; only a reply whose error flag is unset changes it to 0.
			message.arg1 = 1;
			if (res.isError()) {
				message.obj = res.getErrorText();
			} else {
				try {
					MaxisResponse response = GsonUtil.mapFromJSONHanldeObject(
							res.getResponseText(), MaxisResponse.class);
					// The MaxisResponse is mapped from the full response text, not from a Results
					// member as in PostReviewController.
					if (response != null && !response.isErrorFromServer()) {
						message.arg1 = 0;
						message.obj = response.getServerMessage();
					} else if (response != null
							&& !StringUtil.isNullOrEmpty(response.getServerMessage())) {
						message.obj = response.getServerMessage();
					} else {
						message.obj = mActivity.getResources().getString(
								R.string.internal_error);
					}
				} catch (Exception e) {
					logResponseException(e, "PostMenuImageController");
					message.obj = mActivity.getResources().getString(
							R.string.internal_error);
				}
			}
			mScreen.setScreenData(message, mEventType, 0L);
		}
	}
}
