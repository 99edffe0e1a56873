/*
 * Fetches search suggestions with a GET request and delivers them to the screen. Event 155 uses
 * the company lookup, with its own parameter set, response type and list check, and any other
 * event uses the keyword lookup. The request object is the typed text, which GenralRequest turns
 * into parameters before the request is queued on HttpClientConnection with this controller as
 * callback. responseService reports success only when the mapped reply holds at least one entry.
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
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.requests.GenralRequest;
import com.pelvarel.maxisgetit.response.AutoSuggestResponse;
import com.pelvarel.maxisgetit.response.CompanyAutoSuggestResponse;
import com.pelvarel.maxisgetit.utils.GsonUtil;

import java.util.Hashtable;

public class AutoSuggestionController extends BaseServiceController{

	private Context mActivity;
	/**
	 * This private copy hides any inherited field of the same name, so every read in this class
	 * uses the constructor argument.
	 */
	private int mEventType;

	public AutoSuggestionController(IActionController objController, int eventType) {
		super(objController, eventType);
		mActivity = (Context) objController;
		mEventType = eventType;
	}

	@Override
	public void initService() {

	}

	public void requestService(Object object) {
		try {
			if (!NativeHelper.isDataConnectionAvailable(mActivity)) {
				Response res = new Response();
				res.setErrorCode(101);
				res.setErrorText(mActivity.getResources().getString(R.string.network_unavailable));
				responseService(res);
				return;
			}
			
			// The object must be a String. Anything else throws ClassCastException, which the
			// catch reports through responseService.
			String keyword = (String)object; 

			GenralRequest genralRequest = new GenralRequest(
					mActivity);
			Hashtable<String, String> headers = null;
			
			// event 155 is the company suggestion, anything else the keyword suggestion
			if (mEventType == 155) {
				headers = genralRequest.getCompanyAutoSuggestHeaders(keyword);
				
			} else {
				headers = genralRequest.getAutoSuggestHeaders(keyword);
				
			}
			
			ServiceRequest serviceRq = new ServiceRequest();
			serviceRq.setRequestData(object);
			serviceRq.setServiceController(this);
			serviceRq.setDataType(mEventType);
			serviceRq.setPriority((byte) 0);

			serviceRq.setHttpHeaders(API_HEADER_NAMES_ARRAY_2,
					getApiHeaderValuesArray2());

			String url = null;
			if (mEventType == 155) {
				url = "http://api.service.example/restapi/companyAutoSearch.json";
				
			} else {
				url = "http://api.service.example/restapi/searchSugester.json";
			
			} 
			
			Log.d("maxis", "url " + url);
			
			// A GET carries no post data, so the parameter table goes to
			// HttpHelper.getURLWithPrams together with the base URL to form the final request URL.
			serviceRq.setUrl(HttpHelper.getURLWithPrams(url, headers));
			serviceRq.setHttpMethod(ServiceRequest.GET);
			HttpClientConnection.getInstance().addRequest(serviceRq);
		} catch (Exception e) {
			logRequestException(e, "AutoSuggestionController");
			Response res = getErrorResponse(
					mActivity.getResources().getString(R.string.internal_error),
					111);
			responseService(res);
		}
	}

	public void responseService(Object object) {
		if (object instanceof Response) {
			Message message = new Message();
			message.arg2 = mEventType;
			// arg1 changes to 0 only for a non-empty list, and no failure path sets obj. A
			// transport error, a reply that did not map or an empty list all reach the screen with
			// arg1 1 and obj null.
			message.arg1 = 1; // 1 for Error, 0 for Success
			
			try {
				String responseStr = ((Response) object).getResponseText();
				
				
				if (mEventType == 155) {
					CompanyAutoSuggestResponse responseObject = GsonUtil
							.mapFromJSONHanldeObject(responseStr, CompanyAutoSuggestResponse.class);
					// Every level is null-checked before size() is called. For example, a reply
					// with zero companies leaves arg1 at 1.
					if (responseObject != null && responseObject.getResults() != null && responseObject.getResults().getCompany() != null && responseObject.getResults().getCompany().size() > 0) {
						message.arg1 = 0;
						message.obj = responseObject;
					} 
									
				} else {
					AutoSuggestResponse responseObject = GsonUtil
							.mapFromJSONHanldeObject(responseStr, AutoSuggestResponse.class);
					
					// The keyword reply is checked in the same way, but on its options list
					// instead of the company list.
					if (responseObject != null && responseObject.getResults() != null && responseObject.getResults().getOptions() != null && responseObject.getResults().getOptions().size() > 0) {
						message.arg1 = 0;
						message.obj = responseObject;
					} 
				}
				
			} catch (Exception e) {
				// The exception is only logged, and the Message below is still sent as an error
				// with no text.
				logResponseException(e, "AutoSuggestionController");
			}
			mScreen.setScreenData(message, mEventType, 0);
		}
	}
}
