/*
 * Loads classified category data with a GET request and passes the list to the screen. Event 106
 * fetches the categories under a group, using the id, action and type from SubCategoryRequest. Any
 * other event fetches the group list with the default "postAd" parameters. After the parameters
 * are merged into the URL, one client value in it is rewritten before the request is queued. Both
 * events map the reply to SubCategoryResponse and succeed only when it holds at least one item.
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
import com.pelvarel.maxisgetit.requests.SubCategoryRequest;
import com.pelvarel.maxisgetit.response.SubCategoryResponse;
import com.pelvarel.maxisgetit.utils.GsonUtil;

import java.util.Hashtable;

public class ClassifiedCategoryController extends BaseServiceController {

	private Context mActivity;
	private int mEventType;
	public static boolean isForDeal = false;	

	public ClassifiedCategoryController(IActionController objController,
			int eventType) {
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
				res.setErrorText(mActivity.getResources().getString(
						R.string.network_unavailable));
				responseService(res);
				return;
			}

			GenralRequest genralRequest = new GenralRequest(mActivity);
			// The cast runs for every event. A null object passes the cast and is fine for the
			// group list, but for event 106 it throws NullPointerException, which is reported as
			// internal_error.
			SubCategoryRequest req = (SubCategoryRequest) object; 

			Hashtable<String, String> headers = null;

			// event 106 loads the sub categories of a group, anything else the groups
			if (mEventType == 106) {
				headers = genralRequest.getHeadersforclassifiedSubCat(
						"postAd", req.getCat_id(), req.getAction_type(),req.getType());
				
			} else {
				headers = genralRequest
						.getDefaultHeaders("postAd");
				
			}

			ServiceRequest serviceRq = new ServiceRequest();
			serviceRq.setRequestData(object);
			serviceRq.setServiceController(this);
			serviceRq.setDataType(mEventType);
			serviceRq.setPriority((byte) 0);

			serviceRq.setHttpHeaders(API_HEADER_NAMES_ARRAY_2,
					getApiHeaderValuesArray2());

			String url = null;
			if (mEventType == 106) {
				url = "http://api.service.example/restapi/getGroupCategoryData.json";
				
			} else {
				url = "http://api.service.example/restapi/getClassifiedGroup.json";
			
			}
			Log.d("maxis", "url " + url);

			// The rewrite below runs on the full query string, so String.replace changes every
			// occurrence, including any inside other parameter values.
			String myurl = HttpHelper.getURLWithPrams(url, headers);
			// the classified service expects the web client name
			myurl = myurl.replace("Andi", "web");
			serviceRq.setUrl(myurl);
			serviceRq.setHttpMethod(ServiceRequest.GET);
			HttpClientConnection.getInstance().addRequest(serviceRq);
		} catch (Exception e) {
			logRequestException(e, "CategoryCommonController");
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
			message.arg1 = 1; // 1 for Error, 0 for Success
			try {
				String responseStr = ((Response) object).getResponseText();

				SubCategoryResponse responseObject = GsonUtil.mapFromJSONHanldeObject(responseStr, SubCategoryResponse.class);
				
				// Each level is null-checked in order before size() is read. An items list with
				// zero entries falls to no_result_found with arg1 1.
				if (responseObject != null
						&& responseObject.getResults() != null
						&& responseObject.getResults().getItems() != null
						&& responseObject.getResults().getItems().getItem() != null
						&& responseObject.getResults().getItems().getItem()
								.size() > 0) {
					message.arg1 = 0;
					message.obj = responseObject;
				} else {
					message.obj = mActivity.getResources().getString(
							R.string.no_result_found);
				}

			} catch (Exception e) {
				// An exception while mapping gives internal_error instead of no_result_found.
				logResponseException(e, "SubCategoryController");
				message.obj = mActivity.getResources().getString(
						R.string.internal_error);
			}
			// The screen is notified once for every Response, with arg2 carrying the event so it
			// can tell group loads from sub-category loads.
			mScreen.setScreenData(message, mEventType, 0);
		}
	}
}
