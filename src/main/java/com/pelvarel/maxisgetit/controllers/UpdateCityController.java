/*
 * Fetches the city changes made since the last sync and applies them to the local city table.
 * requestService checks connectivity, then queues a GET request whose query parameters carry the
 * stored "cityLastUpdated" value; it registers this controller on that request and tags it with
 * the event type. responseService parses a reply into groups of new, modified and deleted cities
 * and applies them in that order. It moves "cityLastUpdated" forward only when the whole delta
 * succeeded. When offline, or when building the request throws, responseService is called at once
 * with an error Response (code 101 or 111) instead.
 */
package com.pelvarel.maxisgetit.controllers;

import android.content.Context;
import android.database.SQLException;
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
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.BaseDbModel;
import com.pelvarel.maxisgetit.db.CityTable;
import com.pelvarel.maxisgetit.requests.GenralRequest;
import com.pelvarel.maxisgetit.response.dbdelta.city.CityDeltaResponse;
import com.pelvarel.maxisgetit.service.AppSharedPreference;
import com.pelvarel.maxisgetit.utils.GsonUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class UpdateCityController extends BaseServiceController {

	/**
	 * The screen cast to a Context, used for the connectivity check, resource strings and request
	 * parameters; the constructor throws ClassCastException if the screen is not a Context.
	 */
	private Context mActivity;
	/**
	 * Copied onto each request as its data type and into the reply message, so both carry the
	 * event this controller was created for.
	 */
	private int mEventType;

	public UpdateCityController(IActionController screen, int eventType) {
		super(screen, eventType);
		mActivity = (Context) screen;
		mEventType = eventType;
	}

	/**
	 * Nothing to prepare here, because requestService builds everything it needs on each call.
	 */
	@Override
	public void initService() {

	}

	@Override
	public void requestService(Object requestData) {
		try {
			// Offline, no request is queued and the caller gets error 101 synchronously through
			// responseService.
			if (!NativeHelper.isDataConnectionAvailable(mActivity)) {
				Response res = new Response();
				res.setErrorCode(101);
				res.setErrorText(mActivity.getResources().getString(R.string.network_unavailable));
				responseService(res);
			} else {
				GenralRequest genralRequest = new GenralRequest(mActivity);
				// The last sync point is sent as a decimal string; before any successful sync, the
				// fixed default is sent.
				Hashtable< String, String> urlParams = genralRequest.getDBUpdateHeader(String.valueOf( AppSharedPreference.getLong("cityLastUpdated", 1431053450L, MyApplication.getAppContext() )));
				ServiceRequest serviceRq = new ServiceRequest();
				serviceRq.setRequestData(requestData);
				serviceRq.setServiceController(this);
				serviceRq.setDataType(mEventType);
				serviceRq.setPriority((byte) 0);
				serviceRq.setHttpHeaders(API_HEADER_NAMES_ARRAY_2, getApiHeaderValuesArray2());
				String url = "http://webservice.api.example/restapi/getUpdatedCities.json";
				Log.d("maxis", "url " + url);
				// The query parameters are appended to the base URL before queuing.
				serviceRq.setUrl(HttpHelper.getURLWithPrams(url, urlParams));
				serviceRq.setHttpMethod(ServiceRequest.GET);
				// The request is only queued here, so requestService returns before any reply.
				HttpClientConnection.getInstance().addRequest(serviceRq);
			}
		} catch (Exception e) {
			logRequestException(e, "UpdateCityController");
			// Any failure while building the request still produces a reply, error 111, so the
			// screen is not left waiting.
			Response res = getErrorResponse(mActivity.getResources().getString(R.string.internal_error), 111);
			responseService(res);
		}
	}

	@Override
	public void responseService(Object object) {

		// Objects other than Response are ignored.
		if(object instanceof Response){
			Message message = new Message();
			message.arg2=mEventType;
			message.arg1=1;
			try {
			String responseStr = ((Response)object).getResponseText();
			Log.d("Response String", "UpdateCityController: "+responseStr);
			CityDeltaResponse response = GsonUtil.mapFromJSONHanldeObject(responseStr,
					CityDeltaResponse.class);
			
			// A reply that fails to parse, or has no results, changes nothing in the table or the
			// sync point.
			if(response != null && response.getResults() != null){
				// The flag accumulates over all three groups, so a single failure anywhere keeps
				// the old sync point.
				boolean dbFailed = false;
				if(response.getResults().getNew() != null && response.getResults().getNew().getCity() != null && response.getResults().getNew().getCity().size() > 0){
					//Insert cities
					ArrayList<BaseDbModel> cityInsertDelta = (ArrayList)response.getResults().getNew().getCity();
					try {
						CityTable cityTable = new CityTable((MyApplication)MyApplication.getAppContext());
						// The whole new list goes in one insert call, and a false return counts as
						// a failure.
						dbFailed = !cityTable.insert(cityInsertDelta);
					} catch (SQLException e) {
						dbFailed = true;
						e.printStackTrace();
					}
				}
				
				if(response.getResults().getModified() != null && response.getResults().getModified().getCity() != null && response.getResults().getModified().getCity().size() > 0){
					//Update cities
					for(BaseDbModel city : response.getResults().getModified().getCity()){
						try {
							CityTable cityTable = new CityTable((MyApplication)MyApplication.getAppContext());
							boolean status = cityTable.updateCity(city);
							Log.e("DB::City Table", ""+status);
							dbFailed |= !status;
						} catch (SQLException e) {
							dbFailed = true;
							e.printStackTrace();
						}
					}
				}
				
				if(response.getResults().getDeleted() != null && response.getResults().getDeleted().getCity() != null && response.getResults().getDeleted().getCity().size() > 0){
					//Delete cities
					for(BaseDbModel city : response.getResults().getDeleted().getCity()){
						try {
							CityTable cityTable = new CityTable((MyApplication)MyApplication.getAppContext());
							boolean status = cityTable.deleteCityByStatus(city);
							Log.e("DB::City Table", ""+status);
							dbFailed |= !status;
						} catch (SQLException e) {
							dbFailed = true;
							e.printStackTrace();
						}
					}
				}				
				// Only a delta the server sent without error, and applied without a database error,
				// marks the sync done: the time of this
				// delta (lastChanged, epoch seconds) becomes the sync point of the next request, or
				// "currentCityTimeStamp" when the reply has none.
				if (!response.getResults().isErrorFromServer() && !dbFailed) {
					String lastChanged = response.getResults().getLastChanged();
					// For example, a lastChanged of " 1500 " trims to "1500", matches and gives
					// 1500, while null or "abc" falls back to "currentCityTimeStamp". A digit
					// string too long for a long makes parseLong throw, and the outer catch leaves
					// the sync point unchanged.
					long syncPoint = lastChanged != null && lastChanged.trim().matches("\\d+") ? Long.parseLong(lastChanged.trim())
							: AppSharedPreference.getLong("currentCityTimeStamp", 1431053450L, MyApplication.getAppContext());
					AppSharedPreference.putLong("cityLastUpdated", syncPoint, MyApplication.getAppContext());
				}
			}

		} catch (Exception e) {
			// Errors other than the SQLExceptions handled above end here, with "cityLastUpdated"
			// left as it was, so the next request asks again from the same point.
			logResponseException(e, "UpdateCityController");
		}
		}
	}

}
