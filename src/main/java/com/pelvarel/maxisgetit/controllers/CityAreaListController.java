/*
 * For the city event, requestService first starts a city delta sync through UpdateCityController
 * and then reads the local city table. A non-empty table answers the screen at once, and no server
 * call is made. Localities, and cities while the table is empty, need a connection and a GET. Its
 * query carries the screen's default parameters, plus the city id for localities. responseService
 * checks the reply step by step and ends in sendList or sendError, the only two methods that build
 * the screen's Message.
 */
package com.pelvarel.maxisgetit.controllers;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.pelvarel.framework.controller.BaseServiceController;
import com.pelvarel.framework.db.MyApplication;
import com.pelvarel.framework.model.Response;
import com.pelvarel.framework.network.HttpClientConnection;
import com.pelvarel.framework.network.HttpHelper;
import com.pelvarel.framework.network.ServiceRequest;
import com.pelvarel.framework.ui.IActionController;
import com.pelvarel.framework.utils.NativeHelper;
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.BaseDbModel;
import com.pelvarel.maxisgetit.db.CityTable;
import com.pelvarel.maxisgetit.model.CommonResponse;
import com.pelvarel.maxisgetit.requests.GenralRequest;
import com.pelvarel.maxisgetit.response.GenralListResponse;
import com.pelvarel.maxisgetit.utils.GsonUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The city list (event 21) and the localities of one city (event 22, request data: the city id).
 * Cities come from the local city table, which the city delta sync started here keeps fresh; the
 * server's list is fetched only while the table is still empty. The screen gets a Message: arg2
 * the event, arg1 0 with a GenralListResponse in obj, or 1 with the error text.
 */
public class CityAreaListController extends BaseServiceController {

	private Context mActivity;

	public CityAreaListController(IActionController screen, int eventType) {
		super(screen, eventType);
		mActivity = (Context) screen;
	}

	@Override
	public void initService() {

	}

	@Override
	public void requestService(Object requestData) {
		try {
			if (mEventType == 21) {
				// The sync is built with this screen and event type and started on every city
				// request before the table is read, so the rows read next are whatever the table
				// holds at that moment.
				new UpdateCityController(mScreen, mEventType).requestService(null);
				ArrayList<BaseDbModel> cities = new CityTable((MyApplication) MyApplication.getAppContext()).getAllCityData();
				// Returning here also skips the connectivity check, so cities are served offline
				// once the table has rows.
				if (cities.size() > 0) {
					sendList(cities);
					return;
				}
			}
			// Reached for every event other than 21, and for 21 only when the table is empty.
			if (!NativeHelper.isDataConnectionAvailable(mActivity)) {
				Response res = new Response();
				res.setErrorCode(101);
				res.setErrorText(mActivity.getResources().getString(R.string.network_unavailable));
				responseService(res);
			} else {
				String url;
				Hashtable<String, String> urlParams;
				if (mEventType == 22) {
					urlParams = new GenralRequest(mActivity).getDefaultHeaders("LocalitySelectorScreen");
					// String.valueOf turns any id object into text, e.g. Integer 14 into "14";
					// null becomes "null".
					urlParams.put("city_id", String.valueOf(requestData));
					url = "http://webservice.api.example/restapi/getLocalities.json";
				} else {
					// Any event other than 22 fetches the city list.
					urlParams = new GenralRequest(mActivity).getDefaultHeaders("CitySelectorScreen");
					url = "http://webservice.api.example/restapi/getCities.json";
				}
				ServiceRequest serviceRq = new ServiceRequest();
				serviceRq.setRequestData(requestData);
				serviceRq.setServiceController(this);
				serviceRq.setDataType(mEventType);
				serviceRq.setPriority((byte) 0);
				serviceRq.setHttpHeaders(API_HEADER_NAMES_ARRAY_2, getApiHeaderValuesArray2());
				Log.d("maxis", "url " + url);
				serviceRq.setUrl(HttpHelper.getURLWithPrams(url, urlParams));
				serviceRq.setHttpMethod(ServiceRequest.GET);
				HttpClientConnection.getInstance().addRequest(serviceRq);
			}
		} catch (Exception e) {
			logRequestException(e, "CityAreaListController");
			Response res = getErrorResponse(mActivity.getResources().getString(R.string.internal_error), 111);
			responseService(res);
		}
	}

	@Override
	public void responseService(Object object) {
		if (object instanceof Response) {
			Response res = (Response) object;
			if (res.isError()) {
				sendError(res.getErrorText());
				return;
			}
			try {
				String responseStr = res.getResponseText();
				Log.d("Response String", "CityAreaListController: " + responseStr);
				CommonResponse response = GsonUtil.mapFromJSONHanldeObject(responseStr, CommonResponse.class);
				// Checks in order: an unreadable reply or missing Results gives the internal-error
				// text; a server error gives its own message, or the communication-failure text
				// when that is empty; otherwise the list for the event is picked.
				if (response == null || response.getResults() == null) {
					sendError(mActivity.getResources().getString(R.string.internal_error));
				} else if (response.getResults().isErrorFromServer()) {
					sendError(StringUtil.isNullOrEmpty(response.getResults().getServerMessage())
							? mActivity.getResources().getString(R.string.communication_failure)
							: response.getResults().getServerMessage());
				} else {
					// Event 22 reads the locality list and every other event reads the city list,
					// both as BaseDbModel rows.
					ArrayList<BaseDbModel> list = mEventType == 22 ? response.getResults().getLocality()
							: response.getResults().getCity();
					// An empty or missing list is an error with the no-result text, so sendList
					// never receives an empty server list; the table path sends only when it has
					// rows too.
					if (list == null || list.size() < 1) {
						sendError(mActivity.getResources().getString(R.string.no_result_found));
					} else {
						sendList(list);
					}
				}
			} catch (Exception e) {
				logResponseException(e, "CityAreaListController");
				sendError(mActivity.getResources().getString(R.string.internal_error));
			}
		}
	}

	/**
	 * Wraps the list in a GenralListResponse with error code 0 and sends it with arg1 0; both
	 * table rows and server lists come through here, so the screen sees them the same way.
	 */
	private void sendList(ArrayList<BaseDbModel> list) {
		GenralListResponse listResponse = new GenralListResponse();
		listResponse.setErrorCode(0);
		listResponse.setCityOrLocalityList(list);
		Message message = new Message();
		message.arg2 = mEventType;
		message.arg1 = 0;
		message.obj = listResponse;
		mScreen.setScreenData(message, mEventType, 0);
	}

	/**
	 * Every failure path ends here, with arg1 1 and the text as obj.
	 */
	private void sendError(String errorText) {
		Message message = new Message();
		message.arg2 = mEventType;
		message.arg1 = 1;
		message.obj = errorText;
		mScreen.setScreenData(message, mEventType, 0);
	}
}
