/*
 * Sends the company id given as request data as a GET query, together with the screen's default
 * parameters, and queues it with this controller as the one to answer. responseService maps the
 * whole body to SMECategoriesResponse and reports success only when the nested category list is
 * non-empty. Offline (101) and request-building failures (111) go straight to responseService.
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
import com.pelvarel.maxisgetit.response.SMECategoriesResponse;
import com.pelvarel.maxisgetit.utils.GsonUtil;

import java.util.Hashtable;

/**
 * Fetches the categories a business user's company may post deals in. The request data is the
 * company id.
 */
public class SMECategoryController extends BaseServiceController {

	private Context mActivity;

	public SMECategoryController(IActionController screen, int eventType) {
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
				Hashtable<String, String> urlParams = new GenralRequest(mActivity).getDefaultHeaders("SmePostDealScreen");
				// requestData must be a String or null: null becomes "", and any other type throws
				// ClassCastException, which the catch reports as code 111.
				urlParams.put("company_id", requestData == null ? "" : (String) requestData);

				ServiceRequest serviceRq = new ServiceRequest();
				serviceRq.setRequestData(requestData);
				serviceRq.setServiceController(this);
				serviceRq.setDataType(mEventType);
				serviceRq.setPriority((byte) 0);
				serviceRq.setHttpHeaders(API_HEADER_NAMES_ARRAY_2, getApiHeaderValuesArray2());
				String url = "http://api.service.example/restapi/getUserDealCategories.json";
				Log.d("maxis", "url " + url);
				// The parameters are added to the URL here, so the log line above shows only the
				// endpoint.
				serviceRq.setUrl(HttpHelper.getURLWithPrams(url, urlParams));
				serviceRq.setHttpMethod(ServiceRequest.GET);
				HttpClientConnection.getInstance().addRequest(serviceRq);
			}
		} catch (Exception e) {
			logRequestException(e, "SMECategoryController");
			Response res = getErrorResponse(mActivity.getResources().getString(R.string.internal_error), 111);
			responseService(res);
		}
	}

	/**
	 * Answers with a Message: arg1 0 and the SMECategoriesResponse when it lists at least one
	 * category, otherwise arg1 1 and the error text.
	 */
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
				try {
					String responseStr = res.getResponseText();
					Log.d("maxis", "SMECategoryController: " + responseStr);
					SMECategoriesResponse response = GsonUtil.mapFromJSONHanldeObject(responseStr,
							SMECategoriesResponse.class);
					// Each level is checked for null before descending. For example, a reply with
					// Results and categories present but an empty category list still gets arg1 1
					// and "no result found".
					if (response != null && response.getResults() != null
							&& response.getResults().getCategories() != null
							&& response.getResults().getCategories().getCategory() != null
							&& response.getResults().getCategories().getCategory().size() > 0) {
						message.arg1 = 0;
						message.obj = response;
					} else {
						message.obj = mActivity.getResources().getString(R.string.no_result_found);
					}
				} catch (Exception e) {
					// A body the mapper cannot parse is reported as the internal error, not as no
					// result.
					logResponseException(e, "SMECategoryController");
					message.obj = mActivity.getResources().getString(R.string.internal_error);
				}
			}
			mScreen.setScreenData(message, mEventType, 0L);
		}
	}
}
