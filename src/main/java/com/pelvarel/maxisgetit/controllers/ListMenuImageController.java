/*
 * Posts a category, user, filter and company id as JSON to list menu images, and hands the decoded
 * reply to the screen. requestService answers at once with a locally built error Response when
 * offline or when building fails. Otherwise it queues a POST carrying this controller on the
 * shared HttpClientConnection. The common parameters ride in the URL's query string from
 * GenralRequest, while the ids go in the body. responseService turns each Response into one
 * Message for setScreenData.
 */
package com.pelvarel.maxisgetit.controllers;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.pelvarel.framework.controller.BaseServiceController;
import com.pelvarel.framework.model.Response;
import com.pelvarel.framework.network.HttpClientConnection;
import com.pelvarel.framework.network.ServiceRequest;
import com.pelvarel.framework.ui.IActionController;
import com.pelvarel.framework.utils.NativeHelper;
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.FindItBusinessUserPostImageDataModel;
import com.pelvarel.maxisgetit.dao.FindItManageBusainessUIploadMenuResponse;
import com.pelvarel.maxisgetit.requests.GenralRequest;
import com.pelvarel.maxisgetit.utils.GsonUtil;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

/**
 * Lists the menu images of one category of a company (event 102); the request data is a
 * FindItBusinessUserPostImageDataModel. The screen gets a Message: arg1 0 with the
 * FindItManageBusainessUIploadMenuResponse, or arg1 1 with the error text.
 */
public class ListMenuImageController extends BaseServiceController {
	private Context mActivity;

	public ListMenuImageController(IActionController screen, int eventType) {
		super(screen, eventType);
		// The screen must also be a Context, or construction throws ClassCastException.
		mActivity = (Context) screen;
	}

	@Override
	public void initService() {

	}

	@Override
	public void requestService(Object requestData) {
		try {
			// Offline, nothing is queued; a code-101 Response is answered synchronously through
			// responseService.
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
				String url = "https://webservice.classifieds.example/restapi/listMenuImage.json"
						+ new GenralRequest(mActivity).getPostAdsParameterString("MenuImageScreen");
				Log.d("maxis", "url " + url);
				serviceRq.setUrl(url);

				// The cast comes after the URL is set but before addRequest, so a wrong request
				// type queues nothing and ends in the catch as an internal error.
				FindItBusinessUserPostImageDataModel dataModel = (FindItBusinessUserPostImageDataModel) requestData;
				JSONObject json = new JSONObject();
				// Each value is stringified by concatenation, so a numeric id such as 42 is sent
				// as the JSON string "42".
				json.put("cat_id", "" + dataModel.getCatId());
				json.put("uid", "" + dataModel.getUid());
				json.put("filter", "" + dataModel.getFilter());
				json.put("cid", "" + dataModel.getCid());
				// getBytes() without an argument encodes with the platform default charset.
				serviceRq.setPostData(new ByteArrayEntity(json.toString().getBytes()));
				HttpClientConnection.getInstance().addRequest(serviceRq);
			}
		} catch (Exception e) {
			logRequestException(e, "ListMenuImageController");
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
			// Starts as failure; only a parsed, error-free reply flips it to 0.
			message.arg1 = 1;
			if (res.isError()) {
				message.obj = res.getErrorText();
			} else {
				try {
					FindItManageBusainessUIploadMenuResponse response = GsonUtil.mapFromJSONHanldeObject(
							res.getResponseText(), FindItManageBusainessUIploadMenuResponse.class);
					// Success is judged by the server flag alone, so an error-free reply with no
					// images still reaches the screen as arg1 0 with the response object.
					if (response != null && !response.isErrorFromServer()) {
						message.arg1 = 0;
						message.obj = response;
					} else if (response != null
							&& !StringUtil.isNullOrEmpty(response.getServerMessage())) {
						message.obj = response.getServerMessage();
					} else {
						// Without a usable server message, the fallback is the internal-error
						// text, not no result found.
						message.obj = mActivity.getResources().getString(
								R.string.internal_error);
					}
				} catch (Exception e) {
					logResponseException(e, "ListMenuImageController");
					message.obj = mActivity.getResources().getString(
							R.string.internal_error);
				}
			}
			// Called once for every Response, whether built here or returned for the queued
			// request.
			mScreen.setScreenData(message, mEventType, 0L);
		}
	}
}
