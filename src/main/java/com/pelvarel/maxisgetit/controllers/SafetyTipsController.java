/*
 * Sends the listing type given as request data as the "type" query parameter, along with the
 * classified detail screen's default parameters, and queues it with this controller as the one to
 * answer. responseService maps the body to SafetyTipsResponse and puts the plain tips string in
 * the Message, not the model. Offline (101) and request-building failures (111) are answered
 * locally through the same method.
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
import com.pelvarel.maxisgetit.response.SafetyTipsResponse;
import com.pelvarel.maxisgetit.utils.GsonUtil;

import java.util.Hashtable;

/**
 * Fetches the safety tips (HTML) for a listing type, e.g. "classified", event 135. The screen gets
 * a Message whose obj is the tips text on success and the error text on failure.
 */
public class SafetyTipsController extends BaseServiceController {

	private Context mActivity;

	public SafetyTipsController(IActionController screen, int eventType) {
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
				// The return stops the offline case from also queuing a request.
				return;
			}
			// The default parameters are those of the classified detail screen, whatever the type
			// requested.
			Hashtable<String, String> urlParams = new GenralRequest(mActivity).getDefaultHeaders("ClassifiedDetailScreen");
			// requestData must be a String or null: null is sent as "", and any other type fails
			// the cast and is answered with code 111.
			urlParams.put("type", requestData == null ? "" : (String) requestData);

			ServiceRequest serviceRq = new ServiceRequest();
			serviceRq.setRequestData(requestData);
			serviceRq.setServiceController(this);
			serviceRq.setDataType(mEventType);
			serviceRq.setPriority((byte) 0);
			serviceRq.setHttpHeaders(API_HEADER_NAMES_ARRAY_2, getApiHeaderValuesArray2());

			String url = "https://webservice.classifieds.example/restapi/getSafetyTips.json";
			Log.d("maxis", "url " + url);
			serviceRq.setUrl(HttpHelper.getURLWithPrams(url, urlParams));
			serviceRq.setHttpMethod(ServiceRequest.GET);
			HttpClientConnection.getInstance().addRequest(serviceRq);
		} catch (Exception e) {
			logRequestException(e, "SafetyTipsController");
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
					SafetyTipsResponse response = GsonUtil.mapFromJSONHanldeObject(res.getResponseText(),
							SafetyTipsResponse.class);
					// Success needs both Error_Code 0 and non-empty tips. Example: code 0 with
					// empty tips and Error_Message "Not found" gives arg1 1 with "Not found"; a
					// non-zero code with no message gives "no result found".
					if (response != null && response.getResults() != null && response.getResults().getError_Code() == 0
							&& !StringUtil.isNullOrEmpty(response.getResults().getSafetyTips())) {
						message.arg1 = 0;
						message.obj = response.getResults().getSafetyTips();
					} else if (response != null && response.getResults() != null
							&& !StringUtil.isNullOrEmpty(response.getResults().getError_Message())) {
						message.obj = response.getResults().getError_Message();
					} else {
						message.obj = mActivity.getResources().getString(R.string.no_result_found);
					}
				} catch (Exception e) {
					// A parse failure shows the internal error rather than "no result found".
					logResponseException(e, "SafetyTipsController");
					message.obj = mActivity.getResources().getString(R.string.internal_error);
				}
			}
			mScreen.setScreenData(message, mEventType, 0);
		}
	}
}
