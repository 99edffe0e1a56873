/*
 * Posts a prepared JSON body for a photo upload and reports the outcome to the screen as a
 * Message. requestService checks the data connection, appends the default parameter string to the
 * endpoint and queues a POST carrying the JSON text. When offline or when building fails, it
 * routes an error Response into responseService. responseService reads the "Results" object as a
 * MaxisResponse and fills the Message, with arg2 carrying the event type and arg1 starting at 1
 * until success is shown.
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
 * Submits the photos a user uploaded for a business or deal. The body (JSONObject) names the listing
 * (id, type, cat_id), the user and the uploaded images. The reply is a Message whose obj is the
 * server's message (null when it sends none) or the text of the failure; arg1 0 on success.
 */
public class FindItAddAPhotoController extends BaseServiceController {

	private Context mActivity;

	public FindItAddAPhotoController(IActionController screen, int eventType) {
		super(screen, eventType);
		// The screen must itself be a Context; any other IActionController fails here with
		// ClassCastException during construction.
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
			} else {
				// The caller builds the whole body; this method only serialises it. The parameters
				// travel in the URL while the JSON goes in the body.
				JSONObject postJson = (JSONObject) requestData;
				String url = "http://webservice.directory.example/restapi/addPhoto.json"
						+ new GenralRequest(mActivity).getDefaultParameterString("AddAPhotoScreen");
				ServiceRequest serviceRq = new ServiceRequest();
				serviceRq.setRequestData(requestData);
				serviceRq.setServiceController(this);
				serviceRq.setDataType(mEventType);
				serviceRq.setPriority((byte) 0);
				serviceRq.setHttpHeaders(API_HEADER_NAMES_ARRAY_2, getApiHeaderValuesArray2());
				Log.d("maxis", "url " + url);
				serviceRq.setUrl(url);
				serviceRq.setHttpMethod(ServiceRequest.POST);
				// getBytes() with no argument encodes the text in the platform default charset.
				serviceRq.setPostData(new ByteArrayEntity(postJson.toString().getBytes()));
				HttpClientConnection.getInstance().addRequest(serviceRq);
			}
		} catch (Throwable e) {
			// Throwable is caught, including the ClassCastException thrown when requestData is not
			// a JSONObject; the screen then gets the internal-error text.
			logRequestException(e, "FindItAddAPhotoController");
			responseService(getErrorResponse(mActivity.getResources().getString(R.string.internal_error), 111));
		}
	}

	@Override
	public void responseService(Object object) {
		if (object instanceof Response) {
			Response res = (Response) object;
			Message message = new Message();
			message.arg2 = mEventType;
			// arg1 stays 1 on every path except a parsed reply whose server flag reports no error.
			message.arg1 = 1;
			if (res.isError()) {
				message.obj = res.getErrorText();
			} else {
				try {
					String results = new JSONObject(res.getResponseText()).optString("Results");
					MaxisResponse response = GsonUtil.mapFromJSONHanldeObject(results, MaxisResponse.class);
					// A null mapping means the body held no usable Results model.
					if (response == null) {
						message.obj = mActivity.getResources().getString(R.string.internal_error);
					} else {
						// the server's message, when it sends one, is shown in both cases
						message.obj = StringUtil.isNullOrEmpty(response.getServerMessage()) ? null : response.getServerMessage();
						// For example, a successful reply without a message gives arg1 0 and obj
						// null. A failed one with the message "Limit reached" gives arg1 1 and
						// that text. A failed one without a message gives arg1 1 and the
						// communication-failure text.
						if (!response.isErrorFromServer()) {
							message.arg1 = 0;
						} else if (message.obj == null) {
							message.obj = mActivity.getResources().getString(R.string.communication_failure);
						}
					}
				} catch (Exception e) {
					// A body that is not JSON also ends here and shows the internal-error text.
					logResponseException(e, "FindItAddAPhotoController");
					message.obj = mActivity.getResources().getString(R.string.internal_error);
				}
			}
			mScreen.setScreenData(message, mEventType, 0);
		}
	}
}
