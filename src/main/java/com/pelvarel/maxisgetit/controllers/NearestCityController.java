/*
 * Asks the server for the city and locality nearest the device's last known position and, when one
 * comes back, may store it as the current location before telling the screen. requestService reads
 * the coordinates from GPS_Data at call time rather than from its argument, which only rides along
 * on the queued ServiceRequest. Offline, or on any build failure, it answers at once through
 * responseService with a locally built error. responseService writes to the shared MaxisStore, so
 * its effect outlives the screen.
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
import com.pelvarel.maxisgetit.dao.GPS_Data;
import com.pelvarel.maxisgetit.dao.MaxisStore;
import com.pelvarel.maxisgetit.requests.GenralRequest;
import com.pelvarel.maxisgetit.response.NearestCityResponse;
import com.pelvarel.maxisgetit.response.NearestCityResult;
import com.pelvarel.maxisgetit.utils.GsonUtil;

import java.util.Hashtable;

/**
 * Looks up the city and locality nearest to the user's position (GPS_Data). A user who has not
 * picked a city gets them as the current city and locality. The reply is a Message: arg1 0 with the
 * NearestCityResult, or 1 with the text of the failure.
 */
public class NearestCityController extends BaseServiceController {

	private Context mActivity;

	public NearestCityController(IActionController screen, int eventType) {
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
				Hashtable<String, String> params = new GenralRequest(mActivity).getDefaultHeaders("HomeScreen");
				// The coordinates are sent as the String.valueOf text of whatever GPS_Data holds
				// at this moment.
				params.put("latitude", String.valueOf(GPS_Data.getLatitude()));
				params.put("longitude", String.valueOf(GPS_Data.getLongitude()));
				String url = HttpHelper.getURLWithPrams("http://webservice.directory.example/restapi/getNearestCityLocality.json", params);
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
			// Throwable is caught, so Errors raised while building also end in the code-111 reply.
			logRequestException(e, "NearestCityController");
			responseService(getErrorResponse(mActivity.getResources().getString(R.string.internal_error), 111));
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
				NearestCityResponse response = GsonUtil.mapFromJSONHanldeObject(res.getResponseText(), NearestCityResponse.class);
				// A reply that fails to map leaves result null, which falls to the no-result
				// branch.
				NearestCityResult result = response == null ? null : response.getResults();
				// A usable answer needs a non-empty city id; a locality is not required.
				if (result != null && !result.isErrorFromServer() && !StringUtil.isNullOrEmpty(result.getCityId())) {
					MaxisStore store = MaxisStore.getStore(mActivity);
					// a city the user picked is kept
					if (StringUtil.isNullOrEmpty(store.getCurrentCityId())) {
						// All four fields are written together, so the stored locality always
						// belongs to the stored city.
						store.setCurrentCityId(result.getCityId());
						store.setCurrentCityName(result.getCityName());
						store.setCurrentLocalityId(result.getLocalityId());
						store.setCurrentLocalityName(result.getLocalityName());
					}
					// The result is reported as success even when the stored city was left
					// untouched.
					message.arg1 = 0;
					message.obj = result;
				} else {
					// Every other case, server errors included, shows no result found; the
					// server's own message is not used.
					message.obj = mActivity.getResources().getString(R.string.no_result_found);
				}
			}
			mScreen.setScreenData(message, mEventType, 0);
		}
	}
}
