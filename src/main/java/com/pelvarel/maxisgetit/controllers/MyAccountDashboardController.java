/*
 * Fetches a company dashboard with a GET and passes the decoded MyAccountDashboardResponse itself
 * to the screen. requestService either queues the request, carrying this controller, on the shared
 * HttpClientConnection, or hands a locally built error Response straight to responseService when
 * offline or when building fails. responseService drops the text of a failed Response, so the
 * screen sees only the default object and cannot tell an offline device from an unreadable reply.
 * The screen must be a Context.
 */
package com.pelvarel.maxisgetit.controllers;

import android.content.Context;
import android.util.Log;

import com.pelvarel.framework.controller.BaseServiceController;
import com.pelvarel.framework.model.Response;
import com.pelvarel.framework.network.HttpClientConnection;
import com.pelvarel.framework.network.HttpHelper;
import com.pelvarel.framework.network.ServiceRequest;
import com.pelvarel.framework.ui.IActionController;
import com.pelvarel.framework.utils.NativeHelper;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.model.MyAccountDashboardResponse;
import com.pelvarel.maxisgetit.requests.FavCompanyListRequest;
import com.pelvarel.maxisgetit.requests.GenralRequest;
import com.pelvarel.maxisgetit.utils.GsonUtil;

import java.util.Hashtable;

/**
 * Fetches the dashboard of a company of the user (event 59); the request data is a
 * FavCompanyListRequest with the user and company ids. The screen always gets a
 * MyAccountDashboardResponse itself, never a Message: a request that failed or a reply that
 * cannot be read comes as one whose error code is "1".
 */
public class MyAccountDashboardController extends BaseServiceController {
	private Context mActivity;

	public MyAccountDashboardController(IActionController screen, int eventType) {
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
				// Request data that is not a FavCompanyListRequest throws ClassCastException,
				// caught below, so nothing is queued.
				FavCompanyListRequest request = (FavCompanyListRequest) requestData;
				ServiceRequest serviceRq = new ServiceRequest();
				serviceRq.setRequestData(requestData);
				serviceRq.setServiceController(this);
				serviceRq.setDataType(mEventType);
				serviceRq.setPriority((byte) 0);
				serviceRq.setHttpHeaders(API_HEADER_NAMES_ARRAY_2, getApiHeaderValuesArray2());
				Hashtable<String, String> params = new GenralRequest(mActivity)
						.getDefaultHeaders("DashboardScreen");
				// Null ids become empty strings because Hashtable rejects null values.
				params.put("uid", request.getUserId() == null ? "" : request.getUserId());
				params.put("cid", request.getCompanyId() == null ? "" : request.getCompanyId());
				String url = "http://webservice.directory.example/restapi/getMyDashboard.json";
				// The ids are placed in the URL because the request is a GET with no body.
				serviceRq.setUrl(HttpHelper.getURLWithPrams(url, params));
				Log.d("maxis", "url " + serviceRq.getUrl());
				serviceRq.setHttpMethod(ServiceRequest.GET);
				HttpClientConnection.getInstance().addRequest(serviceRq);
			}
		} catch (Exception e) {
			logRequestException(e, "MyAccountDashboardController");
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
			MyAccountDashboardResponse response = null;
			// A failed Response is never parsed; its text and code go no further.
			if (!res.isError()) {
				response = GsonUtil.mapFromJSONHanldeObject(res.getResponseText(),
						MyAccountDashboardResponse.class);
			}
			// A reply that parses but lacks error_code is treated like no reply at all. Any error
			// code that is present, failing or not, is passed through for the screen to check.
			if (response == null || response.getError_code() == null) {
				response = new MyAccountDashboardResponse();
			}
			// Sent as the object itself, never wrapped in a Message.
			mScreen.setScreenData(response, mEventType, 0L);
		}
	}
}
