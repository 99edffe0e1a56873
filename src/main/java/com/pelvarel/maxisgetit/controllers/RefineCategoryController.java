/*
 * Asks for the categories a result list can be refined to, using a GET query with the list type,
 * search keys and category, and reports back as a Message. requestService answers through
 * responseService directly when offline or when building throws. Otherwise it queues the request
 * with this controller and the event type attached. responseService maps the Results member into a
 * RefineCategoryResponse and picks one of three outcomes: the response with arg1 0, a failure
 * text, or no_result_found for an empty list.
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
import com.pelvarel.maxisgetit.requests.CombinedListRequest;
import com.pelvarel.maxisgetit.requests.GenralRequest;
import com.pelvarel.maxisgetit.response.RefineCategoryResponse;
import com.pelvarel.maxisgetit.utils.GsonUtil;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Fetches the categories a result list can be refined to (CombinedListRequest: the search or browse
 * of the list). The reply is a Message: arg1 0 with the RefineCategoryResponse, or 1 with the text of
 * the failure.
 */
public class RefineCategoryController extends BaseServiceController {

	private Context mActivity;

	public RefineCategoryController(IActionController screen, int eventType) {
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
				CombinedListRequest request = (CombinedListRequest) requestData;
				Hashtable<String, String> params = new GenralRequest(mActivity).getDefaultHeaders("RefineSearchScreen");
				// A missing type is sent as company rather than left empty.
				params.put("type", request.getType() == null ? "company" : request.getType());
				// Search keys are sent only for a search: a browse request with
				// keyword-or-category id 42 sends search_keys empty, while a search for pizza
				// sends search_keys=pizza.
				params.put("search_keys", request.isBySearch() && request.getKeywordOrCategoryId() != null ? request.getKeywordOrCategoryId() : "");
				params.put("category_id", request.getCategoryId() == null ? "" : request.getCategoryId());
				String url = HttpHelper.getURLWithPrams("http://webservice.directory.example/restapi/getRefineCategories.json", params);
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
			logRequestException(e, "RefineCategoryController");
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
				// Stays null when parsing throws, which routes to internal_error below.
				RefineCategoryResponse response = null;
				try {
					String results = new JSONObject(res.getResponseText()).optString("Results");
					response = GsonUtil.mapFromJSONHanldeObject(results, RefineCategoryResponse.class);
				} catch (Exception e) {
					logResponseException(e, "RefineCategoryController");
				}
				// Success needs a reply, no server error flag and at least one category.
				if (response != null && !response.isErrorFromServer() && response.getCategories().size() > 0) {
					message.arg1 = 0;
					message.obj = response;
				} else if (response == null || response.isErrorFromServer()) {
					// A flagged server error shows the server's message as it is, even when empty;
					// only a missing reply gets internal_error.
					message.obj = response == null ? mActivity.getResources().getString(R.string.internal_error)
							: response.getServerMessage();
				} else {
					// Reached for a valid reply with zero categories.
					message.obj = mActivity.getResources().getString(R.string.no_result_found);
				}
			}
			mScreen.setScreenData(message, mEventType, 0);
		}
	}
}
