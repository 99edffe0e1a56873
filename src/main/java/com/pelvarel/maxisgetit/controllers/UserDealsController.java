/*
 * Loads one page of a company's deals for a business user and reports the result to the screen as
 * an android Message. requestService copies the DealRequest fields into GenralRequest's default
 * parameters for the deal list screen and queues a GET on HttpClientConnection with this
 * controller set on the request. A missing connection, or a failure while building, goes straight
 * to responseService as an error Response. responseService maps the whole body to a DealResponse
 * and chooses between the deals, the server's own message, a no-result text and an internal-error
 * text.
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
import com.pelvarel.maxisgetit.requests.DealRequest;
import com.pelvarel.maxisgetit.requests.GenralRequest;
import com.pelvarel.maxisgetit.response.DealResponse;
import com.pelvarel.maxisgetit.utils.GsonUtil;

import java.util.Hashtable;

/**
 * Fetches one page of the deals a business user posted for a company, in one moderation status
 * (DealRequest).
 */
public class UserDealsController extends BaseServiceController {

	private Context mActivity;

	public UserDealsController(IActionController screen, int eventType) {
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
			// The no-connection Response (code 101) takes the same route through responseService
			// as a server reply.
			if (!NativeHelper.isDataConnectionAvailable(mActivity)) {
				Response res = new Response();
				res.setErrorCode(101);
				res.setErrorText(mActivity.getResources().getString(R.string.network_unavailable));
				responseService(res);
			} else {
				DealRequest dealRequest = (DealRequest) requestData;
				Hashtable<String, String> urlParams = new GenralRequest(mActivity).getDefaultHeaders("SmeDealListScreen");
				// All five values are Strings, pageNo and totalRecords included, exactly as
				// DealRequest holds them. Each goes through put, so a null field never reaches the
				// Hashtable.
				put(urlParams, "companyid", dealRequest.getCompanyid());
				put(urlParams, "status", dealRequest.getStatus());
				put(urlParams, "userid", dealRequest.getUserid());
				put(urlParams, "pageNo", dealRequest.getPageNo());
				put(urlParams, "totalRecords", dealRequest.getTotalRecords());

				ServiceRequest serviceRq = new ServiceRequest();
				serviceRq.setRequestData(requestData);
				serviceRq.setServiceController(this);
				serviceRq.setDataType(mEventType);
				serviceRq.setPriority((byte) 0);
				serviceRq.setHttpHeaders(API_HEADER_NAMES_ARRAY_2, getApiHeaderValuesArray2());
				String url = "http://api.service.example/restapi/getUserDeals.json";
				Log.d("maxis", "url " + url);
				serviceRq.setUrl(HttpHelper.getURLWithPrams(url, urlParams));
				serviceRq.setHttpMethod(ServiceRequest.GET);
				HttpClientConnection.getInstance().addRequest(serviceRq);
			}
		} catch (Exception e) {
			logRequestException(e, "UserDealsController");
			Response res = getErrorResponse(mActivity.getResources().getString(R.string.internal_error), 111);
			responseService(res);
		}
	}

	/**
	 * Stores null as an empty string, because Hashtable.put throws a NullPointerException on a
	 * null value. An unset field is still sent, as a key with an empty value.
	 */
	private static void put(Hashtable<String, String> params, String key, String value) {
		params.put(key, value == null ? "" : value);
	}

	/**
	 * Answers with a Message: arg1 0 and the DealResponse when Results has error code 0 (the list
	 * may be empty), otherwise arg1 1 and the server's message or an error text.
	 */
	@Override
	public void responseService(Object object) {
		if (object instanceof Response) {
			Response res = (Response) object;
			Message message = new Message();
			message.arg2 = mEventType;
			// arg1 starts at 1 (failure) and only the success branch sets it to 0, so every other
			// path only has to fill obj. arg2 repeats the event type inside the Message.
			message.arg1 = 1;

			if (res.isError()) {
				message.obj = res.getErrorText();
			} else {
				try {
					String responseStr = res.getResponseText();
					Log.d("maxis", "UserDealsController: " + responseStr);
					// The whole body is mapped here, and Results is read from the DealResponse,
					// not cut out of the JSON first.
					DealResponse response = GsonUtil.mapFromJSONHanldeObject(responseStr, DealResponse.class);
					// Branches in order: Results present and not a server error gives success,
					// even with no deals. Otherwise, a server message is shown as it stands.
					// Otherwise, if Results exists, no_result_found is used. A null DealResponse,
					// or one without Results, gives internal_error.
					if (response != null && response.getResults() != null
							&& !response.getResults().isErrorFromServer()) {
						message.arg1 = 0;
						message.obj = response;
					} else if (response != null && response.getResults() != null
							&& !StringUtil.isNullOrEmpty(response.getResults().getServerMessage())) {
						message.obj = response.getResults().getServerMessage();
					} else if (response != null && response.getResults() != null) {
						message.obj = mActivity.getResources().getString(R.string.no_result_found);
					} else {
						message.obj = mActivity.getResources().getString(R.string.internal_error);
					}
				} catch (Exception e) {
					logResponseException(e, "UserDealsController");
					// A body that fails to parse leaves arg1 at 1 with the internal_error text.
					message.obj = mActivity.getResources().getString(R.string.internal_error);
				}
			}
			mScreen.setScreenData(message, mEventType, 0L);
		}
	}
}
