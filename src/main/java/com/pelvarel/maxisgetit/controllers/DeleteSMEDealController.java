/*
 * Posts a deal deletion for a business user's company and tells the screen the outcome in a
 * Message. requestService checks the connection, puts the request's query parameters on the URL
 * and its post data in a JSON body, and queues the POST on the shared HttpClientConnection. This
 * controller is set as the request's service controller, and responseService reads the reply. The
 * event type given to the constructor goes with the request as its data type and comes back as the
 * Message's arg2.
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
import com.pelvarel.maxisgetit.requests.SMEDealDeleteRequest;
import com.pelvarel.maxisgetit.response.SMEDealDeleteResponse;
import com.pelvarel.maxisgetit.utils.GsonUtil;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

/**
 * Deletes one deal of a business user's company (SMEDealDeleteRequest).
 */
public class DeleteSMEDealController extends BaseServiceController {

	private Context mActivity;

	public DeleteSMEDealController(IActionController screen, int eventType) {
		super(screen, eventType);
		// The screen must also be a Context, or the constructor throws ClassCastException.
		mActivity = (Context) screen;
	}

	@Override
	public void initService() {

	}

	@Override
	public void requestService(Object requestData) {
		try {
			// Without a connection, a Response with code 101 and the network-unavailable text goes
			// straight to responseService instead of a request.
			if (!NativeHelper.isDataConnectionAvailable(mActivity)) {
				Response res = new Response();
				res.setErrorCode(101);
				res.setErrorText(mActivity.getResources().getString(R.string.network_unavailable));
				responseService(res);
			} else {
				// requestData must be an SMEDealDeleteRequest; any other type throws inside the
				// try and becomes code 111 with the internal-error text.
				SMEDealDeleteRequest deleteRequest = (SMEDealDeleteRequest) requestData;
				ServiceRequest serviceRq = new ServiceRequest();
				serviceRq.setRequestData(requestData);
				serviceRq.setServiceController(this);
				serviceRq.setDataType(mEventType);
				serviceRq.setPriority((byte) 0);
				serviceRq.setHttpHeaders(API_HEADER_NAMES_ARRAY_2, getApiHeaderValuesArray2());
				serviceRq.setHttpMethod(ServiceRequest.POST);
				String url = "http://api.service.example/restapi/deleteUserDeal.json";
				Log.d("maxis", "url " + url);
				// Only the query parameters come from getRequestHeaders, with SmeDealListScreen as
				// the screen name; the URL logged above is the bare one.
				serviceRq.setUrl(HttpHelper.getURLWithPrams(url, deleteRequest.getRequestHeaders("SmeDealListScreen")));
				// The post data passes through JSONObject before being sent, and its bytes use the
				// platform's default charset.
				JSONObject body = new JSONObject(deleteRequest.getPostData());
				Log.d("maxis", "post data " + body.toString());
				serviceRq.setPostData(new ByteArrayEntity(body.toString().getBytes()));
				HttpClientConnection.getInstance().addRequest(serviceRq);
			}
		} catch (Exception e) {
			logRequestException(e, "DeleteSMEDealController");
			Response res = getErrorResponse(mActivity.getResources().getString(R.string.internal_error), 111);
			responseService(res);
		}
	}

	/**
	 * Answers with a Message: arg1 0 and the server's message (may be empty) when Results has
	 * error code 0, otherwise arg1 1 and the server's message or an error text.
	 */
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
				try {
					String responseStr = res.getResponseText();
					Log.d("maxis", "DeleteSMEDealController: " + responseStr);
					SMEDealDeleteResponse response = GsonUtil.mapFromJSONHanldeObject(responseStr,
							SMEDealDeleteResponse.class);
					if (response != null && response.getResults() != null
							&& !response.getResults().isErrorFromServer()) {
						message.arg1 = 0;
						message.obj = response.getResults().getServerMessage();
					} else if (response != null && response.getResults() != null
							&& !StringUtil.isNullOrEmpty(response.getResults().getServerMessage())) {
						message.obj = response.getResults().getServerMessage();
					} else if (response != null && !StringUtil.isNullOrEmpty(response.getServerMessage())) {
						// When Results is missing or has no message, the outer response's server
						// message is used before the internal-error text is.
						message.obj = response.getServerMessage();
					} else {
						message.obj = mActivity.getResources().getString(R.string.internal_error);
					}
				} catch (Exception e) {
					logResponseException(e, "DeleteSMEDealController");
					message.obj = mActivity.getResources().getString(R.string.internal_error);
				}
			}
			mScreen.setScreenData(message, mEventType, 0L);
		}
	}
}
