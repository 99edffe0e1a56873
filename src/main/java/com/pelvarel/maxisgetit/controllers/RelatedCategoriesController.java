/*
 * Checks the data connection, then builds a GET query from the screen's default parameters plus
 * city and l2catid and queues it on the shared HttpClientConnection, registering this controller
 * as the one to answer. Every outcome ends in responseService, which turns a Response into the
 * Message for the screen. When the device is offline, or building the request throws,
 * responseService is called at once on the calling thread with code 101 or 111, so the screen
 * always gets a reply even when no network call is made.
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
import com.pelvarel.maxisgetit.requests.DealCategoryByCityRequest;
import com.pelvarel.maxisgetit.requests.GenralRequest;
import com.pelvarel.maxisgetit.response.RelatedCategoriesResponse;
import com.pelvarel.maxisgetit.utils.GsonUtil;

import java.util.Hashtable;

/**
 * Fetches the deal categories of a city under a level-2 category (DealCategoryByCityRequest). The
 * reply is a Message: arg1 0 with the RelatedCategoriesResponse, or 1 with the text of the failure.
 */
public class RelatedCategoriesController extends BaseServiceController {

	/**
	 * The screen cast to a Context, so the constructor fails with ClassCastException for a screen
	 * that is not one. It is used for the connectivity check, string resources and the default
	 * parameters.
	 */
	private Context mActivity;

	public RelatedCategoriesController(IActionController screen, int eventType) {
		super(screen, eventType);
		mActivity = (Context) screen;
	}

	@Override
	public void initService() {

	}

	@Override
	public void requestService(Object requestData) {
		try {
			// Offline is answered locally with error code 101 and the network text, which
			// responseService passes on as arg1 1.
			if (!NativeHelper.isDataConnectionAvailable(mActivity)) {
				Response res = new Response();
				res.setErrorCode(101);
				res.setErrorText(mActivity.getResources().getString(R.string.network_unavailable));
				responseService(res);
			} else {
				DealCategoryByCityRequest request = (DealCategoryByCityRequest) requestData;
				Hashtable<String, String> params = new GenralRequest(mActivity).getDefaultHeaders("DealDetailScreen");
				// A null city or l2catid is sent as an empty string because Hashtable.put throws
				// NullPointerException on a null value; this also keeps both keys in every query.
				params.put("city", request.getCity() == null ? "" : request.getCity());
				params.put("l2catid", request.getL2catid() == null ? "" : request.getL2catid());
				// The parameters are encoded into the query string here, so the logged URL below
				// shows the full query.
				String url = HttpHelper.getURLWithPrams("http://webservice.directory.example/restapi/getDealCategoriesByCity.json", params);
				ServiceRequest serviceRq = new ServiceRequest();
				serviceRq.setRequestData(requestData);
				serviceRq.setServiceController(this);
				serviceRq.setDataType(mEventType);
				serviceRq.setPriority((byte) 0);
				serviceRq.setHttpHeaders(API_HEADER_NAMES_ARRAY_2, getApiHeaderValuesArray2());
				Log.d("maxis", "url " + url);
				serviceRq.setUrl(url);
				serviceRq.setHttpMethod(ServiceRequest.GET);
				// The request is queued rather than run here, so this method returns before any
				// reply arrives.
				HttpClientConnection.getInstance().addRequest(serviceRq);
			}
		} catch (Throwable e) {
			// Catching Throwable also covers the ClassCastException raised when requestData is not
			// a DealCategoryByCityRequest, and reports it to the screen as code 111.
			logRequestException(e, "RelatedCategoriesController");
			responseService(getErrorResponse(mActivity.getResources().getString(R.string.internal_error), 111));
		}
	}

	@Override
	public void responseService(Object object) {
		if (object instanceof Response) {
			Response res = (Response) object;
			Message message = new Message();
			message.arg2 = mEventType;
			// arg1 starts at 1 (failure), and only the success branch below sets it to 0.
			message.arg1 = 1;
			if (res.isError()) {
				message.obj = res.getErrorText();
			} else {
				// The mapping has no local try, so the null checks that follow are what guard an
				// empty or unexpected body.
				RelatedCategoriesResponse response = GsonUtil.mapFromJSONHanldeObject(res.getResponseText(),
						RelatedCategoriesResponse.class);
				// the screen lists the first group, so a reply counts only when that group has categories
				if (response != null && response.getResults() != null && response.getResults().getCategories() != null
						&& response.getResults().getCategories().size() > 0
						&& response.getResults().getCategories().get(0).getCategory().size() > 0) {
					message.arg1 = 0;
					message.obj = response;
				} else {
					message.obj = mActivity.getResources().getString(R.string.no_result_found);
				}
			}
			// The event type goes both in arg2 and as the second argument, so the screen can tell
			// which request this answers.
			mScreen.setScreenData(message, mEventType, 0);
		}
	}
}
