/*
 * Posts the ids of nearby beacons to the server and hands the matching deals to the screen as a
 * CompanyListResponse. Unlike the Message-based controllers, it passes the Response object itself
 * to the screen. On success the parsed list is set as its payload; on failure an error code and
 * text are set. Offline and request-building failures produce error Responses that responseService
 * forwards unchanged.
 */
package com.pelvarel.maxisgetit.controllers;

import android.content.Context;
import android.util.Log;

import com.pelvarel.framework.controller.BaseServiceController;
import com.pelvarel.framework.model.Response;
import com.pelvarel.framework.network.HttpClientConnection;
import com.pelvarel.framework.network.ServiceRequest;
import com.pelvarel.framework.ui.IActionController;
import com.pelvarel.framework.utils.NativeHelper;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.requests.GenralRequest;
import com.pelvarel.maxisgetit.response.CompanyListResponse;
import com.pelvarel.maxisgetit.utils.GsonUtil;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches, as deal list rows, the deals the beacons near the user offer. The request data is the
 * array of beacon ids (String[]). The screen gets the Response with a CompanyListResponse payload.
 */
public class BeaconDealListController extends BaseServiceController {

	private Context mActivity;

	public BeaconDealListController(IActionController screen, int eventType) {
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
			} else {
				// For ids {"b1","b2"} the body is {"beacons":["b1","b2"]}; null request data posts
				// an empty array.
				JSONArray beacons = new JSONArray();
				if (requestData != null) {
					for (String beaconId : (String[]) requestData) {
						beacons.put(beaconId);
					}
				}
				JSONObject body = new JSONObject();
				body.put("beacons", beacons);

				ServiceRequest serviceRq = new ServiceRequest();
				serviceRq.setRequestData(requestData);
				serviceRq.setServiceController(this);
				serviceRq.setDataType(mEventType);
				serviceRq.setPriority((byte) 0);
				serviceRq.setHttpHeaders(API_HEADER_NAMES_ARRAY_2, getApiHeaderValuesArray2());
				serviceRq.setHttpMethod(ServiceRequest.POST);
				// The URL is the base address followed by the default parameter string for the
				// beacon deal screen; the beacon ids travel only in the body.
				String url = "http://webservice.directory.example/restapi/getDealListByBeaconIds.json"
						+ new GenralRequest(mActivity).getDefaultParameterString("BeaconDealListScreen");
				Log.d("maxis", "url " + url);
				serviceRq.setUrl(url);
				serviceRq.setPostData(new ByteArrayEntity(body.toString().getBytes()));
				HttpClientConnection.getInstance().addRequest(serviceRq);
			}
		} catch (Exception e) {
			logRequestException(e, "BeaconDealListController");
			Response res = getErrorResponse(mActivity.getResources().getString(R.string.internal_error), 111);
			responseService(res);
		}
	}

	/**
	 * Hands the Response on with the CompanyListResponse under "Results" as payload; a body that
	 * cannot be read becomes error 111.
	 */
	@Override
	public void responseService(Object object) {
		if (object instanceof Response) {
			Response res = (Response) object;
			// An error Response, including the 101 and 111 ones made in requestService, skips
			// parsing and reaches the screen as it is.
			if (!res.isError()) {
				try {
					Log.d("maxis", "BeaconDealListController: " + res.getResponseText());
					// optString gives an empty string instead of throwing when "Results" is
					// absent, so that case is left to the Gson mapping; a body that is not JSON at
					// all throws and becomes 111.
					String results = new JSONObject(res.getResponseText()).optString("Results");
					CompanyListResponse response = GsonUtil.mapFromJSONHanldeObject(results, CompanyListResponse.class);
					if (response != null) {
						res.setPayload(response);
					} else {
						res.setErrorCode(111);
						res.setErrorText(mActivity.getResources().getString(R.string.internal_error));
					}
				} catch (Exception e) {
					logResponseException(e, "BeaconDealListController");
					res.setErrorCode(111);
					res.setErrorText(mActivity.getResources().getString(R.string.internal_error));
				}
			}
			// The same Response object goes to the screen, and it carries the list as payload only
			// when no error code was set above.
			mScreen.setScreenData(res, mEventType, 0L);
		}
	}
}
