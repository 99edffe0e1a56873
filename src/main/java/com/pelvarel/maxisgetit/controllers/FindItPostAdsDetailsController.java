/*
 * Fetches the attributes of a category template, using a GET with category_id and template_id
 * added to the default query, for both ad and business templates. The event type given to the
 * constructor picks the screen name sent with the default parameters, so one class serves both
 * flows. requestService returns early with a code-101 Response when offline. responseService maps
 * the whole body to FindItPostAdsDetailSelectorModel and hands the model to the screen whenever
 * its error code is empty or "0".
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
import com.pelvarel.maxisgetit.model.classifieds.CategoryType;
import com.pelvarel.maxisgetit.model.classifieds.FindItPostAdsDetailSelectorModel;
import com.pelvarel.maxisgetit.requests.GenralRequest;
import com.pelvarel.maxisgetit.utils.GsonUtil;

import java.util.Hashtable;

/**
 * Asks for the attributes (selectors) of a template of a category: event 117 for an ad template,
 * 174 for the "company" template of a business category. The screen gets a Message: the
 * FindItPostAdsDetailSelectorModel on success, the error text on failure.
 */
public class FindItPostAdsDetailsController extends BaseServiceController {

	private Context mActivity;

	public FindItPostAdsDetailsController(IActionController screen, int eventType) {
		super(screen, eventType);
		// The screen must itself be a Context, or construction fails with ClassCastException.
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
				// Returning here keeps the offline path from also queuing a request.
				return;
			}
			CategoryType categoryType = (CategoryType) requestData;
			// Event 174 sends the business screen's name; every other event type sends the ad
			// screen's name.
			Hashtable<String, String> urlParams = new GenralRequest(mActivity)
					.getDefaultHeaders(mEventType == 174 ? "AddABusinessScreen" : "PostAnAdScreen");
			urlParams.put("category_id", StringUtil.isNullOrEmpty(categoryType.getCategoryId()) ? ""
					: categoryType.getCategoryId());
			// Empty or null ids go out as empty strings rather than being dropped from the query.
			urlParams.put("template_id", StringUtil.isNullOrEmpty(categoryType.getTemplateId()) ? ""
					: categoryType.getTemplateId());

			ServiceRequest serviceRq = new ServiceRequest();
			serviceRq.setRequestData(requestData);
			serviceRq.setServiceController(this);
			serviceRq.setDataType(mEventType);
			serviceRq.setPriority((byte) 0);
			serviceRq.setHttpHeaders(API_HEADER_NAMES_ARRAY_2, getApiHeaderValuesArray2());

			String url = "https://webservice.classifieds.example/restapi/getTemplateAttributes.json";
			Log.d("maxis", "url " + url);
			serviceRq.setUrl(HttpHelper.getURLWithPrams(url, urlParams));
			serviceRq.setHttpMethod(ServiceRequest.GET);
			HttpClientConnection.getInstance().addRequest(serviceRq);
		} catch (Exception e) {
			logRequestException(e, "FindItPostAdsDetailsController");
			Response res = getErrorResponse(mActivity.getResources().getString(R.string.internal_error), 111);
			responseService(res);
		}
	}

	@Override
	public void responseService(Object object) {
		if (object instanceof Response) {
			Response res = (Response) object;
			Message message = new Message();
			message.arg2 = mEventType;
			message.arg1 = 1; // 1 for Error, 0 for Success
			if (res.isError()) {
				message.obj = res.getErrorText();
			} else {
				try {
					FindItPostAdsDetailSelectorModel response = GsonUtil.mapFromJSONHanldeObject(
							res.getResponseText(), FindItPostAdsDetailSelectorModel.class);
					// Error_Code "0" (or none) is success; a template may have no attributes.
					if (response != null && response.getResults() != null
							&& (StringUtil.isNullOrEmpty(response.getResults().getError_Code())
									|| "0".equals(response.getResults().getError_Code().trim()))) {
						// trim() only runs on a non-empty code, so a reply without Error_Code
						// cannot throw a NullPointerException here. For example, " 0 " passes,
						// while "3" gives the no-result text.
						message.arg1 = 0;
						// The model goes to the screen even when its selector list is empty or
						// null, so whoever reads it must check the list.
						message.obj = response;
					} else {
						message.obj = mActivity.getResources().getString(R.string.no_result_found);
					}
				} catch (Exception e) {
					// A mapping failure leaves arg1 at 1 and reports an internal error.
					logResponseException(e, "FindItPostAdsDetailsController");
					message.obj = mActivity.getResources().getString(R.string.internal_error);
				}
			}
			mScreen.setScreenData(message, mEventType, 0);
		}
	}
}
