/*
 * Registers the device with the server's push service. requestService serializes a GCMRequest with
 * Gson, posts it as a string entity and queues the request on HttpClientConnection.
 * responseService parses the reply into a CommonPushResponse and passes that object straight to
 * the screen, not wrapped in a Message. If parsing fails, the exception is only logged and the
 * screen receives nothing.
 */
package com.pelvarel.maxisgetit.controllers;

import android.content.Context;

import com.google.gson.Gson;
import com.pelvarel.framework.controller.BaseServiceController;
import com.pelvarel.framework.model.Response;
import com.pelvarel.framework.network.HttpClientConnection;
import com.pelvarel.framework.network.ServiceRequest;
import com.pelvarel.framework.ui.IActionController;
import com.pelvarel.framework.utils.NativeHelper;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.requests.GCMRequest;
import com.pelvarel.maxisgetit.response.CommonPushResponse;
import com.pelvarel.maxisgetit.utils.JSONHandler;
import com.pelvarel.maxisgetit.utils.JSONParser;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class GCMRequestController extends BaseServiceController {


	public GCMRequestController(IActionController screen, int eventType) {
		super(screen, eventType);
	}

	/**
	 * Turns the request into its Gson JSON form. If serializing or building the entity throws, the
	 * exception is swallowed and null is returned as the body.
	 */
	private HttpEntity setRequestParameters(GCMRequest requestData) {
		String _gcmRequest;
		StringEntity entity = null;
		try {
			Gson gson =new Gson();
			 _gcmRequest=gson.toJson(requestData);
			entity = new StringEntity(_gcmRequest);
		} catch (Exception e) {

		}
		return entity;
	}

	@Override
	public void initService() {

	}

	@Override
	public void requestService(Object requestData) {
		try {
			// mScreen must be a Context; it is cast here for the connection check and the error
			// strings.
			if (!NativeHelper.isDataConnectionAvailable((Context) mScreen)) {
				Response res = new Response();
				res.setErrorCode(101);
				res.setErrorText(((Context) mScreen).getResources().getString(
						R.string.network_unavailable));
				responseService(res);
			} else {
				String url = "http://webservice.directory.example/restapi/register.json";
				ServiceRequest serviceRequest = new ServiceRequest();
				serviceRequest.setRequestData(requestData);
				serviceRequest.setHttpMethod(ServiceRequest.POST);
				serviceRequest.setHttpHeaders(API_HEADER_NAMES_ARRAY_2, getApiHeaderValuesArray2());
				// requestData must be a GCMRequest; any other type throws and is answered with an
				// internal-error Response, code 111.
				serviceRequest.setPostData(setRequestParameters((GCMRequest)requestData));
				serviceRequest.setServiceController(this);
				serviceRequest.setDataType(mEventType);
				// Uses priority 1, where the other controllers use 0.
				serviceRequest.setPriority((byte) 1);
				serviceRequest.setUrl(url);
				HttpClientConnection.getInstance().addRequest(serviceRequest);
			}
		} catch (Exception e) {
			logRequestException(e, "GCMRequestController");
			Response res = getErrorResponse(((Context) mScreen).getResources()
					.getString(R.string.internal_error),
					111);
			responseService(res);
		}
	}

	@Override
	public void responseService(Object object) {
		JSONParser jsonParser = JSONHandler.getInstanse();
		// The offline and error Responses built in requestService reach this same parsing path
		// too.
		if (object instanceof Response) {
			try {
				String responseStr = ((Response) object).getResponseText();
				CommonPushResponse pushResponse = jsonParser.mapFromJSON(
						responseStr, CommonPushResponse.class);
				mScreen.setScreenData(pushResponse, mEventType, 0L);
			} catch (Exception e) {
				logResponseException(e, "GCMRequestController");
			}
		}
	}
}
