/*
 * Turns a request for one server HTML text into a queued GET, and the server's reply into a
 * Message for the screen. requestService either answers at once with a locally built error
 * Response (no connection, or any exception while building) or hands a ServiceRequest carrying
 * this controller to the shared HttpClientConnection queue. The reply Response then arrives
 * through responseService, which is the only place the screen is told anything. The screen object
 * must also be a Context, used for the connectivity check, the strings and the default headers.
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
import com.pelvarel.maxisgetit.response.WebViewDataResponse;
import com.pelvarel.maxisgetit.utils.GsonUtil;

import java.util.Hashtable;

/**
 * Fetches one of the server's HTML texts by its type ("ABOUT_US", "DEAL_TNC") and hands it to the
 * screen as a Message: arg2 the event, arg1 0 with the HTML in obj, or 1 with the error text.
 */
public class GetWebViewDataController extends BaseServiceController {
	private Context mActivity;

	public GetWebViewDataController(IActionController screen, int eventType) {
		super(screen, eventType);
		// The cast means a screen that is not a Context fails here with ClassCastException rather
		// than later.
		mActivity = (Context) screen;
	}

	@Override
	public void initService() {

	}

	@Override
	public void requestService(Object requestData) {
		try {
			// Offline, nothing is queued: a Response with error code 101 and the localized
			// unavailable text goes straight to responseService, so the screen is answered on the
			// calling thread.
			if (!NativeHelper.isDataConnectionAvailable(mActivity)) {
				Response res = new Response();
				res.setErrorCode(101);
				res.setErrorText(mActivity.getResources().getString(R.string.network_unavailable));
				responseService(res);
			} else {
				// Request data that is not a String throws ClassCastException. Any type other than
				// "ABOUT_US", null included, is labelled as the deal screen.
				String type = (String) requestData;
				// the screen that asks: about us, or the fine print of a business owner's deal
				Hashtable<String, String> params = new GenralRequest(mActivity)
						.getDefaultHeaders("ABOUT_US".equals(type) ? "AboutUsScreen" : "DealTnCScreen");
				// Hashtable refuses null values, so a null type throws here and ends in the catch
				// below as an internal error.
				params.put("type", type);

				ServiceRequest serviceRq = new ServiceRequest();
				serviceRq.setRequestData(requestData);
				serviceRq.setServiceController(this);
				serviceRq.setDataType(mEventType);
				serviceRq.setPriority((byte) 0);
				serviceRq.setHttpHeaders(API_HEADER_NAMES_ARRAY_2, getApiHeaderValuesArray2());
				serviceRq.setHttpMethod(ServiceRequest.GET);
				// Being a GET, the parameters travel in the URL rather than in a body.
				String url = HttpHelper.getURLWithPrams(
						"http://webservice.directory.example/restapi/getWebViewData.json", params);
				Log.d("maxis", "url " + url);
				serviceRq.setUrl(url);
				HttpClientConnection.getInstance().addRequest(serviceRq);
			}
		} catch (Exception e) {
			logRequestException(e, "GetWebViewDataController");
			// Any failure while building the request becomes a code-111 Response with the
			// internal-error text, and takes the same path as the offline case.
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
			// Failure is the default; only the success branch below sets arg1 to 0.
			message.arg1 = 1;
			if (res.isError()) {
				message.obj = res.getErrorText();
			} else {
				try {
					WebViewDataResponse response = GsonUtil.mapFromJSONHanldeObject(res.getResponseText(),
							WebViewDataResponse.class);
					// Success needs all four: a parsed reply, its results, no server error flag
					// and non-empty HTML. An error-free reply with empty text falls to the server
					// message or to no result found.
					if (response != null && response.getResults() != null
							&& !response.getResults().isErrorFromServer()
							&& !StringUtil.isNullOrEmpty(response.getResults().getTextData())) {
						message.arg1 = 0;
						message.obj = response.getResults().getTextData();
					} else if (response != null && response.getResults() != null
							&& !StringUtil.isNullOrEmpty(response.getResults().getServerMessage())) {
						message.obj = response.getResults().getServerMessage();
					} else {
						message.obj = mActivity.getResources().getString(R.string.no_result_found);
					}
				} catch (Exception e) {
					logResponseException(e, "GetWebViewDataController");
					message.obj = mActivity.getResources().getString(R.string.internal_error);
				}
			}
			// Objects that are not a Response skip this whole block, so the screen hears nothing
			// for them.
			mScreen.setScreenData(message, mEventType, 0L);
		}
	}
}
