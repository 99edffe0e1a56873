/*
 * Requests one list of a company's associated data with a GET and passes the outcome to the screen
 * as a Message. requestService checks the data connection, builds a ServiceRequest that names this
 * controller as its service controller, and queues it on the shared HttpClientConnection.
 * responseService then maps the Response into the Message. The event type given to the constructor
 * is the only state: it picks the kind of data, travels with the request as its data type, and
 * comes back in the Message's arg2.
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
import com.pelvarel.maxisgetit.response.CompanyAssociatedDataResponse;
import com.pelvarel.maxisgetit.utils.GsonUtil;

/**
 * Fetches one kind of a company's associated data from the service the designation picker also
 * uses: event 181 the business levels, event 182 the business types. The screen gets a Message:
 * arg1 0 with the CompanyAssociatedDataResponse, or arg1 1 with the error text.
 */
public class CompanyAssociatedDataController extends BaseServiceController {
	private Context mActivity;

	public CompanyAssociatedDataController(IActionController screen, int eventType) {
		super(screen, eventType);
		// The screen must also be a Context; any other IActionController fails here with a
		// ClassCastException, before any request is made.
		mActivity = (Context) screen;
	}

	@Override
	public void initService() {

	}

	@Override
	public void requestService(Object requestData) {
		try {
			// Without a connection no request is queued. A Response with code 101 and the
			// network-unavailable text goes straight through responseService, so the screen
			// receives it the same way as a server reply.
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
				// the event names the kind of data asked for
				String type = mEventType == 181 ? "business_level" : "business_type";
				String url = "http://api.directory.example/restapi/getCompanyAssociatedData.json";
				// The query string carries the type, an empty second value and the screen name
				// AddABusinessAgentScreen, all built by GenralRequest.
				serviceRq.setUrl(HttpHelper.getURLWithPrams(url, new GenralRequest(mActivity)
						.getHeadersWithCompanyAssociatedData(type, "", "AddABusinessAgentScreen")));
				Log.d("maxis", "url " + serviceRq.getUrl());
				serviceRq.setHttpMethod(ServiceRequest.GET);
				HttpClientConnection.getInstance().addRequest(serviceRq);
			}
		} catch (Exception e) {
			// Any exception while building the request becomes code 111 with the internal-error
			// text and is reported through responseService like a failed reply.
			logRequestException(e, "CompanyAssociatedDataController");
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
			// arg1 starts as the failure value 1, and only the fully successful branch sets it to
			// 0.
			message.arg1 = 1;
			if (res.isError()) {
				message.obj = res.getErrorText();
			} else {
				try {
					CompanyAssociatedDataResponse response = GsonUtil.mapFromJSONHanldeObject(
							res.getResponseText(), CompanyAssociatedDataResponse.class);
					// Success needs a parsed body with a Results part that is not flagged as a
					// server error. A flagged Results with a message gives that message; anything
					// else, a parse exception included, gives the internal-error text.
					if (response != null && response.getResults() != null
							&& !response.getResults().isErrorFromServer()) {
						message.arg1 = 0;
						message.obj = response;
					} else if (response != null && response.getResults() != null
							&& !StringUtil.isNullOrEmpty(response.getResults().getServerMessage())) {
						message.obj = response.getResults().getServerMessage();
					} else {
						message.obj = mActivity.getResources().getString(
								R.string.internal_error);
					}
				} catch (Exception e) {
					logResponseException(e, "CompanyAssociatedDataController");
					message.obj = mActivity.getResources().getString(
							R.string.internal_error);
				}
			}
			mScreen.setScreenData(message, mEventType, 0L);
		}
	}
}
