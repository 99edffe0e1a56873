/*
 * Posts a caller-built JSONObject to one of two mobile-code endpoints and relays the decoded
 * outcome to the screen. The event type fixed at construction chooses the endpoint, so one
 * instance serves one step. requestService answers at once with a local error Response when
 * offline or when building fails, and otherwise queues a POST carrying this controller on the
 * shared HttpClientConnection. responseService decodes the reply's "Results" object and calls
 * setScreenData once per Response.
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
 * Confirms a mobile number with a one-time code. Event 171 asks the server to send a code to the
 * number ({"mobile"}); event 172 checks the code the user typed ({"mobile","code"}). The request
 * data is that JSONObject, posted as it is. The screen gets a Message: arg1 0 with the server's
 * MaxisResponse, or arg1 1 with the text to show.
 */
public class MobileVerificationController extends BaseServiceController {
	private Context mActivity;

	public MobileVerificationController(IActionController screen, int eventType) {
		super(screen, eventType);
		// The screen must also be a Context, or construction throws ClassCastException.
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
				serviceRq.setHttpMethod(ServiceRequest.POST);

				// Only 172 selects the verify endpoint; 171 and every other event type request a
				// new code.
				String url = (mEventType == 172 ? "http://webservice.directory.example/restapi/verifyMobileCode.json"
						: "http://webservice.directory.example/restapi/sendMobileCode.json")
						+ new GenralRequest(mActivity).getDefaultParameterString("MobileVerificationScreen");
				Log.d("maxis", "url " + url);
				serviceRq.setUrl(url);
				// The caller's JSONObject is posted unchanged as UTF-8 text. Any other request
				// type throws ClassCastException and ends as an internal error, with nothing
				// queued.
				JSONObject postData = (JSONObject) requestData;
				serviceRq.setPostData(new ByteArrayEntity(postData.toString().getBytes("UTF-8")));
				HttpClientConnection.getInstance().addRequest(serviceRq);
			}
		} catch (Exception e) {
			logRequestException(e, "MobileVerificationController");
			Response res = getErrorResponse(
					mActivity.getResources().getString(
							R.string.internal_error),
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
			// Starts as failure; only an error-free decoded reply sets 0.
			message.arg1 = 1;

			if (res.isError()) {
				message.obj = res.getErrorText();
			} else {
				try {
					String responseStr = res.getResponseText();
					Log.d("Response String", "MobileVerificationController: " + responseStr);
					// A reply without a "Results" object throws here and is reported as the
					// internal-error text.
					JSONObject results = new JSONObject(responseStr).getJSONObject("Results");
					MaxisResponse response = GsonUtil.mapFromJSONHanldeObject(
							results.toString(), MaxisResponse.class);
					// Success rests on the server flag alone, and the screen gets the whole
					// MaxisResponse.
					if (response != null && !response.isErrorFromServer()) {
						message.arg1 = 0;
						message.obj = response;
					} else if (response != null && !StringUtil.isNullOrEmpty(response.getServerMessage())) {
						// A failure shows the server's text only when it is non-empty; otherwise
						// it shows the internal-error text.
						message.obj = response.getServerMessage();
					} else {
						message.obj = mActivity.getResources().getString(R.string.internal_error);
					}
				} catch (Exception e) {
					logResponseException(e, "MobileVerificationController");
					message.obj = mActivity.getResources().getString(
							R.string.internal_error);
				}
			}
			mScreen.setScreenData(message, mEventType, 0L);
		}
	}
}
