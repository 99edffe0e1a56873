/*
 * Sends a business listing to the server as a JSON POST and turns the reply into a Message for the
 * screen. requestService checks connectivity and builds a ServiceRequest with this controller as
 * its callback. It fills the body either from a prepared JSONObject or from an
 * AddABusinessRequest, then queues it on the shared HttpClientConnection. responseService is
 * reached from that queue and also directly on local failures. It sets arg1 to 1 with error text
 * in obj, or to 0 with the parsed reply in obj, and passes the Message to the screen.
 */
package com.pelvarel.maxisgetit.controllers;

import android.content.Context;
import android.os.Message;

import com.pelvarel.framework.controller.BaseServiceController;
import com.pelvarel.framework.model.Response;
import com.pelvarel.framework.network.HttpClientConnection;
import com.pelvarel.framework.network.ServiceRequest;
import com.pelvarel.framework.ui.IActionController;
import com.pelvarel.framework.utils.NativeHelper;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.requests.AddABusinessRequest;
import com.pelvarel.maxisgetit.requests.GenralRequest;
import com.pelvarel.maxisgetit.response.AddABusinessResponse;
import com.pelvarel.maxisgetit.utils.GsonUtil;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

public class AddABusinessController extends BaseServiceController {
	private Context mActivity;
	/**
	 * requestService branches on this field, while the request data type and the Message arg2 use
	 * the inherited mEventType.
	 */
	int eventType;

	public AddABusinessController(IActionController objController, int eventType) {
		super(objController, eventType);
		// objController must also be a Context, such as an Activity, or this cast throws
		// ClassCastException.
		mActivity = (Context) objController;
		this.eventType = eventType;

	}

	@Override
	public void initService() {

	}

	public void requestService(Object object) {
		try {
			// With no data connection, a Response with code 101 goes straight to responseService,
			// so the screen gets an error Message and nothing is queued.
			if (!NativeHelper.isDataConnectionAvailable(mActivity)) {
				Response res = new Response();
				res.setErrorCode(101);
				res.setErrorText(mActivity.getResources().getString(
						R.string.network_unavailable));
				responseService(res);
				return;
			}

			ServiceRequest serviceRq = new ServiceRequest();
			serviceRq.setRequestData(object);
			serviceRq.setServiceController(this);
			serviceRq.setDataType(mEventType);
			serviceRq.setPriority((byte) 0);
			serviceRq.setHttpHeaders(API_HEADER_NAMES_ARRAY_2,
					getApiHeaderValuesArray2());

			JSONObject jsonObject = new JSONObject();
			// event 179 passes a prepared JSON body instead of a request object
			if (eventType == 179) {
				jsonObject = (JSONObject) object;
			} else {
				AddABusinessRequest addABusinessRequest = (AddABusinessRequest) object;
				// Prefixing each value with "" sends a null getter result as the text "null"
				// instead of letting JSONObject.put drop the key.
				jsonObject.put("lname", "" + addABusinessRequest.getLname());
				jsonObject.put("address1",
						"" + addABusinessRequest.getAddress1());
				jsonObject.put("city", "" + addABusinessRequest.getCity());
				jsonObject.put("fname", "" + addABusinessRequest.getFname());
				jsonObject.put("refId", "Andi");
				jsonObject.put("email", "" + addABusinessRequest.getEmail());
				jsonObject.put("companyName",
						"" + addABusinessRequest.getCompanyName());
				jsonObject.put("contactNo",
						"" + addABusinessRequest.getContactNo());
				jsonObject.put("salutation",
						"" + addABusinessRequest.getSalutation());
				jsonObject.put("imageData",
						"" + addABusinessRequest.getImageData());
			}
			// getBytes() encodes the body with the platform default charset.
			serviceRq.setPostData(new ByteArrayEntity(jsonObject.toString()
					.getBytes()));

			GenralRequest genralRequest = new GenralRequest(mActivity);
			// The default parameter string for "AddABusinessScreen" is appended as-is, and no
			// separator is added here.
			String url = "http://api.service.example/restapi/mycomplistingsave.json" + genralRequest.getDefaultParameterString("AddABusinessScreen");
			serviceRq.setUrl(url);
			serviceRq.setHttpMethod(ServiceRequest.POST);
			HttpClientConnection.getInstance().addRequest(serviceRq);

		} catch (Exception e) {
			// A ClassCastException from an object that does not match eventType, or a
			// JSONException, ends here as internal_error with code 111, so the screen still gets a
			// callback.
			logRequestException(e, "AddABusinessController");
			Response res = getErrorResponse(
					mActivity.getResources().getString(R.string.internal_error),
					111);
			responseService(res);
		}

	}

	public void responseService(Object object) {
		// Objects that are not a Response are ignored, and the screen is not notified.
		if (object instanceof Response) {
			Message message = new Message();
			message.arg2 = mEventType;
			message.arg1 = 1; // 1 for Error, 0 for Success
			try {
				String responseStr = ((Response) object).getResponseText();
				// The body is mapped before the error flag is checked, so if mapping throws, the
				// catch replaces even a transport error's text with internal_error.
				AddABusinessResponse responseObject = GsonUtil
						.mapFromJSONHanldeObject(responseStr,
								AddABusinessResponse.class);
				// The transport error text wins first. A reply that did not map gives
				// internal_error, a server-flagged reply gives its server message, and only a
				// clean reply gives success.
				if (((Response) object).isError()) {
					message.obj = ((Response) object).getErrorText();
				} else if (responseObject == null || responseObject.isErrorFromServer()) {
					message.obj = responseObject == null ? mActivity.getResources().getString(
							R.string.internal_error) : responseObject.getServerMessage();
				} else {
					message.obj = responseObject;
					message.arg1 = 0;
				}

			} catch (Exception e) {
				logResponseException(e, "ContactSellerController");
				message.obj = mActivity.getResources().getString(
						R.string.internal_error);
			}
			mScreen.setScreenData(message, mEventType, 0);
		}

	}

}
