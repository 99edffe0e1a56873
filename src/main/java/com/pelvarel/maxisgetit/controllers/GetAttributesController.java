/*
 * Loads a company's attributes for editing with a GET, passing the company id as "cid" on top of
 * the default query. requestService checks the connection, then builds and queues the request with
 * this controller as callback. When offline, or when building the request fails, it routes an
 * error Response into responseService. responseService maps the whole body to
 * GetAttributesResponse and gives the screen its Results on success; otherwise it sends the
 * server's message or the internal-error text, with arg1 1 marking the failure.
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
import com.pelvarel.maxisgetit.model.editCompany.GetAttributesResponse;
import com.pelvarel.maxisgetit.requests.GenralRequest;
import com.pelvarel.maxisgetit.utils.GsonUtil;

import java.util.Hashtable;

/**
 * Fetches the attributes of a company (the request data is its id), per category, for the edit
 * screen (event 147). The screen gets a Message: arg1 0 with the editCompany.Results, or arg1 1
 * with the error text.
 */
public class GetAttributesController extends BaseServiceController {
	private Context mActivity;

	public GetAttributesController(IActionController screen, int eventType) {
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
						.getDefaultHeaders("MyCompanyScreen");
				// Any object's toString() is sent, so a numeric id works as well as a String. A
				// null id becomes an empty cid rather than a Hashtable NullPointerException.
				params.put("cid", requestData == null ? "" : requestData.toString());
				String url = "http://webservice.directory.example/restapi/getCompanyAttributes.json";
				serviceRq.setUrl(HttpHelper.getURLWithPrams(url, params));
				// The URL is logged after setUrl so that the log shows the query parameters too.
				Log.d("maxis", "url " + serviceRq.getUrl());
				serviceRq.setHttpMethod(ServiceRequest.GET);
				HttpClientConnection.getInstance().addRequest(serviceRq);
			}
		} catch (Exception e) {
			logRequestException(e, "GetAttributesController");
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
				try {
					GetAttributesResponse response = GsonUtil.mapFromJSONHanldeObject(
							res.getResponseText(), GetAttributesResponse.class);
					// The error flag lives on Results, not on the top-level model, so a reply
					// without Results falls through to the internal-error branch.
					if (response != null && response.getResults() != null
							&& !response.getResults().isErrorFromServer()) {
						message.arg1 = 0;
						message.obj = response.getResults();
					} else if (response != null && response.getResults() != null
							&& !StringUtil.isNullOrEmpty(response.getResults().getServerMessage())) {
						// For example, Results flagged as an error with the message "Company not
						// found" gives arg1 1 and that text; Results flagged without a message
						// gives the internal-error text.
						message.obj = response.getResults().getServerMessage();
					} else {
						message.obj = mActivity.getResources().getString(
								R.string.internal_error);
					}
				} catch (Exception e) {
					// A body that cannot be mapped leaves arg1 at 1 and shows the internal-error
					// text.
					logResponseException(e, "GetAttributesController");
					message.obj = mActivity.getResources().getString(
							R.string.internal_error);
				}
			}
			mScreen.setScreenData(message, mEventType, 0L);
		}
	}
}
