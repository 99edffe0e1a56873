/*
 * Sends the ad text to the server's word check as a JSON POST and passes the verdict to the screen
 * as a Message. requestService returns early with a code-101 Response when offline. Otherwise it
 * wraps the label as {"text": ...} in UTF-8, appends the post-ads parameter string to the endpoint
 * and queues the request. responseService accepts the mapped ValidateProfinityModel only when its
 * Error_Code is present and numeric; the screen then decides from that code whether the text
 * passed.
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
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.model.classifieds.CategoryType;
import com.pelvarel.maxisgetit.model.classifieds.ValidateProfinityModel;
import com.pelvarel.maxisgetit.requests.GenralRequest;
import com.pelvarel.maxisgetit.utils.GsonUtil;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

/**
 * Checks the ad's text (CategoryType.label) for words that are not allowed, event 122. The screen
 * gets a Message: on success the ValidateProfinityModel, whose Results.Error_Code is "1" when a
 * word was found and "0" when the text is clean; the error text on failure.
 */
public class FindItValidateProfinityWordController extends BaseServiceController {

	private Context mActivity;

	public FindItValidateProfinityWordController(IActionController screen, int eventType) {
		super(screen, eventType);
		// The screen must itself be a Context, or construction fails with ClassCastException.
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
				res.setErrorText(mActivity.getResources().getString(R.string.network_unavailable));
				responseService(res);
				return;
			}
			CategoryType categoryType = (CategoryType) requestData;
			JSONObject postJson = new JSONObject();
			// A null label is sent as empty text. JSONObject.put can throw JSONException, which
			// the catch turns into code 111.
			postJson.put("text", categoryType.getLabel() == null ? "" : categoryType.getLabel());

			ServiceRequest serviceRq = new ServiceRequest();
			serviceRq.setRequestData(requestData);
			serviceRq.setServiceController(this);
			serviceRq.setDataType(mEventType);
			serviceRq.setPriority((byte) 0);
			serviceRq.setHttpHeaders(API_HEADER_NAMES_ARRAY_2, getApiHeaderValuesArray2());

			String url = "https://webservice.classifieds.example/restapi/validateProfanity.json"
					+ new GenralRequest(mActivity).getPostAdsParameterString("PostAnAdScreen");
			Log.d("maxis", "url " + url);
			serviceRq.setUrl(url);
			serviceRq.setHttpMethod(ServiceRequest.POST);
			// Explicit UTF-8 keeps non-ASCII text intact whatever the device's default charset is;
			// the checked UnsupportedEncodingException is also caught below.
			serviceRq.setPostData(new ByteArrayEntity(postJson.toString().getBytes("UTF-8")));
			HttpClientConnection.getInstance().addRequest(serviceRq);
		} catch (Exception e) {
			logRequestException(e, "FindItValidateProfinityWordController");
			Response res = getErrorResponse(mActivity.getResources().getString(R.string.internal_error), 111);
			responseService(res);
		}
	}

	@Override
	public void responseService(Object object) {
		if (object instanceof Response) {
			Response res = (Response) object;
			Message message = new Message();
			message.arg2 = mEventType;
			message.arg1 = 1; // 1 for Error, 0 for Success
			if (res.isError()) {
				message.obj = res.getErrorText();
			} else {
				try {
					ValidateProfinityModel response = GsonUtil.mapFromJSONHanldeObject(res.getResponseText(),
							ValidateProfinityModel.class);
					// A reply without Error_Code counts as a communication failure, not an
					// internal error.
					if (response != null && response.getResults() != null
							&& response.getResults().getError_Code() != null) {
						// the screen reads the code as a number
						Integer.parseInt(response.getResults().getError_Code());
						// parseInt does not trim, so "1" and "0" pass, while "", " 1" or "yes"
						// throw NumberFormatException and reach the catch, leaving arg1 at 1 with
						// the internal-error text.
						message.arg1 = 0;
						// Both the "found" and the "clean" code count as success here; arg1 0 only
						// means that the check ran.
						message.obj = response;
					} else {
						message.obj = mActivity.getResources().getString(R.string.communication_failure);
					}
				} catch (Exception e) {
					logResponseException(e, "FindItValidateProfinityWordController");
					message.obj = mActivity.getResources().getString(R.string.internal_error);
				}
			}
			mScreen.setScreenData(message, mEventType, 0);
		}
	}
}
