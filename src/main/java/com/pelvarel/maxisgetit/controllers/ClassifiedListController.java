/*
 * Fetches one page of the user's classified ads filtered by status with a GET. requestService
 * builds the query from the AdlistRequest: user and provider details, status and page number.
 * Missing values are sent as blanks, and the page number defaults to 1. responseService maps the
 * reply to MyAdsResponse and counts both a record list and the server's empty-status code as
 * success, so the screen can tell an empty status apart from a failure.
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
import com.pelvarel.maxisgetit.requests.AdlistRequest;
import com.pelvarel.maxisgetit.requests.GenralRequest;
import com.pelvarel.maxisgetit.response.MyAdsResponse;
import com.pelvarel.maxisgetit.utils.GsonUtil;

import java.util.Hashtable;

/**
 * Loads a page of the user's classified ads with one status (event 16 the first page, 140 the
 * next ones). The screen gets a Message: MyAdsResponse on success, the error text on failure.
 */
public class ClassifiedListController extends BaseServiceController {

	private Context mActivity;

	public ClassifiedListController(IActionController screen, int eventType) {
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
				res.setErrorText(mActivity.getResources().getString(R.string.network_unavailable));
				responseService(res);
				// The early return keeps the cast below from running offline; the offline answer
				// is error 101.
				return;
			}
			// The request data must be an AdlistRequest; a wrong type throws ClassCastException
			// and the catch answers with error 111.
			AdlistRequest adRequest = (AdlistRequest) requestData;
			// Each null or empty field is sent as an empty string, since Hashtable values cannot
			// be null.
			Hashtable<String, String> urlParams = new GenralRequest(mActivity).getHeadersWithprovider(
					StringUtil.isNullOrEmpty(adRequest.getUid()) ? "" : adRequest.getUid(), "MyClassifiedScreen",
					StringUtil.isNullOrEmpty(adRequest.getProvider()) ? "" : adRequest.getProvider(),
					StringUtil.isNullOrEmpty(adRequest.getProvider_uid()) ? "" : adRequest.getProvider_uid(),
					StringUtil.isNullOrEmpty(adRequest.getSocial_uid()) ? "" : adRequest.getSocial_uid());
			urlParams.put("status", StringUtil.isNullOrEmpty(adRequest.getStatus()) ? "" : adRequest.getStatus());
			// A null or empty page number falls back to "1", so the first page is asked for by
			// default; any other text is sent unchecked.
			urlParams.put("page_no", StringUtil.isNullOrEmpty(adRequest.getPageNo()) ? "1" : adRequest.getPageNo());

			ServiceRequest serviceRq = new ServiceRequest();
			serviceRq.setRequestData(requestData);
			serviceRq.setServiceController(this);
			serviceRq.setDataType(mEventType);
			serviceRq.setPriority((byte) 0);
			serviceRq.setHttpHeaders(API_HEADER_NAMES_ARRAY_2, getApiHeaderValuesArray2());

			String url = "http://api.service.example/restapi/getMyClassifieds.json";
			Log.d("maxis", "url " + url);
			serviceRq.setUrl(HttpHelper.getURLWithPrams(url, urlParams));
			serviceRq.setHttpMethod(ServiceRequest.GET);
			HttpClientConnection.getInstance().addRequest(serviceRq);
		} catch (Exception e) {
			logRequestException(e, "ClassifiedListController");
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
					// Error_Code 0 counts as success only with a Record present; a 0 without one
					// falls through to the server message, or to the communication-failure text
					// when there is none.
					MyAdsResponse response = GsonUtil.mapFromJSONHanldeObject(res.getResponseText(),
							MyAdsResponse.class);
					// Error_Code 1 (no ads with this status) is an answer too: the screen shows
					// the empty list for it.
					if (response != null && response.getResults() != null
							&& (response.getResults().getErrorCode() == 1
									|| (response.getResults().getErrorCode() == 0 && response.getResults().getRecord() != null))) {
						message.arg1 = 0;
						message.obj = response;
					} else if (response != null && response.getResults() != null
							&& !StringUtil.isNullOrEmpty(response.getResults().getServerMessage())) {
						message.obj = response.getResults().getServerMessage();
					} else {
						// A reply that maps but is neither a success nor carries a message shows
						// the communication-failure text, while an exception during mapping shows
						// the internal-error text.
						message.obj = mActivity.getResources().getString(R.string.communication_failure);
					}
				} catch (Exception e) {
					logResponseException(e, "ClassifiedListController");
					message.obj = mActivity.getResources().getString(R.string.internal_error);
				}
			}
			// Sent for every Response, with arg1 already set to 0 or left at 1.
			mScreen.setScreenData(message, mEventType, 0);
		}
	}
}
