/*
 * Reports one view of a listing to the server and passes the outcome to the screen. requestService
 * builds the query from GenralRequest's default parameters for the classified detail screen, adds
 * the listing's id and type, and queues a GET on HttpClientConnection with this controller set on
 * the request. If there is no connection, or building the request throws, it calls responseService
 * itself with an error Response. responseService turns a successful body into a MaxisResponse
 * payload and sends that same Response object on to the screen.
 */
package com.pelvarel.maxisgetit.controllers;

import android.content.Context;
import android.util.Log;

import com.pelvarel.framework.controller.BaseServiceController;
import com.pelvarel.framework.model.MaxisResponse;
import com.pelvarel.framework.model.Response;
import com.pelvarel.framework.network.HttpClientConnection;
import com.pelvarel.framework.network.HttpHelper;
import com.pelvarel.framework.network.ServiceRequest;
import com.pelvarel.framework.ui.IActionController;
import com.pelvarel.framework.utils.NativeHelper;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.requests.GenralRequest;
import com.pelvarel.maxisgetit.requests.VisitorCountRequest;
import com.pelvarel.maxisgetit.utils.GsonUtil;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Counts one view of a listing (VisitorCountRequest). The reply is a Response whose payload is the
 * server's MaxisResponse.
 */
public class UpdateVisitorCountController extends BaseServiceController {

	private Context mActivity;

	public UpdateVisitorCountController(IActionController screen, int eventType) {
		super(screen, eventType);
		// The screen must itself be a Context. Any other IActionController fails this cast with a
		// ClassCastException.
		mActivity = (Context) screen;
	}

	@Override
	public void initService() {

	}

	@Override
	public void requestService(Object requestData) {
		try {
			if (!NativeHelper.isDataConnectionAvailable(mActivity)) {
				// Code 101 marks the missing connection. The Response goes through
				// responseService, so the screen receives it like any other reply.
				Response res = new Response();
				res.setErrorCode(101);
				res.setErrorText(mActivity.getResources().getString(R.string.network_unavailable));
				responseService(res);
			} else {
				VisitorCountRequest request = (VisitorCountRequest) requestData;
				Hashtable<String, String> params = new GenralRequest(mActivity).getDefaultHeaders("ClassifiedDetailScreen");
				// Hashtable rejects null values, so a null id or type is sent as an empty string
				// instead of throwing.
				params.put("id", request.getId() == null ? "" : request.getId());
				params.put("type", request.getType() == null ? "" : request.getType());
				String url = HttpHelper.getURLWithPrams("https://webservice.classifieds.example/restapi/updateVisitorCount.json", params);
				ServiceRequest serviceRq = new ServiceRequest();
				serviceRq.setRequestData(requestData);
				serviceRq.setServiceController(this);
				serviceRq.setDataType(mEventType);
				serviceRq.setPriority((byte) 0);
				serviceRq.setHttpHeaders(API_HEADER_NAMES_ARRAY_2, getApiHeaderValuesArray2());
				Log.d("maxis", "url " + url);
				serviceRq.setUrl(url);
				serviceRq.setHttpMethod(ServiceRequest.GET);
				HttpClientConnection.getInstance().addRequest(serviceRq);
			}
		} catch (Throwable e) {
			logRequestException(e, "UpdateVisitorCountController");
			responseService(getErrorResponse(mActivity.getResources().getString(R.string.internal_error), 111));
		}
	}

	@Override
	public void responseService(Object object) {
		// Anything other than a Response is ignored, and then the screen gets no call.
		if (object instanceof Response) {
			Response res = (Response) object;

			// the model under "Results" becomes the payload; a body that is not one is an internal error
			if (!res.isError()) {
				try {
					String results = new JSONObject(res.getResponseText()).optString("Results");
					res.setPayload(GsonUtil.mapFromJSONHanldeObject(results, MaxisResponse.class));
				} catch (Exception e) {
					logResponseException(e, "UpdateVisitorCountController");
				}
				// A payload that is still null here means either that the parse threw or that the
				// mapper gave nothing. Both cases are marked with code 111 and the internal_error
				// text before the screen sees them.
				if (res.getPayload() == null) {
					res.setErrorCode(111);
					res.setErrorText(mActivity.getResources().getString(R.string.internal_error));
				}
			}
			mScreen.setScreenData(res, mEventType, 0);
		}
	}
}
