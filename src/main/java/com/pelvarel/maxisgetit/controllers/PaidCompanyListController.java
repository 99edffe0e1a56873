/*
 * Requests one page of related businesses by category, business id and city, with a page number
 * and page size, and maps the reply into a Response for the screen. requestService answers
 * directly through responseService when offline or when building fails. Otherwise it queues a
 * ServiceRequest carrying this controller and the event type on the shared HttpClientConnection.
 * responseService turns the Results model into the payload, or marks the Response as error 111
 * when none comes out, and then hands the Response itself to the screen.
 */
package com.pelvarel.maxisgetit.controllers;

import android.content.Context;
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
import com.pelvarel.maxisgetit.requests.PaidCompanyListRequest;
import com.pelvarel.maxisgetit.response.CompanyListResponse;
import com.pelvarel.maxisgetit.utils.GsonUtil;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Fetches one page of the businesses related to a business (PaidCompanyListRequest): those of its
 * category in its city. The reply is a Response whose payload is the CompanyListResponse of the page.
 */
public class PaidCompanyListController extends BaseServiceController {

	private Context mActivity;

	public PaidCompanyListController(IActionController screen, int eventType) {
		super(screen, eventType);
		// The cast requires the screen to be a Context; mActivity is then used for the
		// connectivity check and for every error string.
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
				PaidCompanyListRequest request = (PaidCompanyListRequest) requestData;
				Hashtable<String, String> params = new GenralRequest(mActivity).getDefaultHeaders("RelatedBusinessScreen");
				// Each null field is replaced with an empty string because Hashtable refuses null
				// values; with no city set, for example, the query still has city with an empty
				// value.
				params.put("category_id", request.getCategoryId() == null ? "" : request.getCategoryId());
				params.put("cid", request.getcId() == null ? "" : request.getcId());
				params.put("city", request.getCity() == null ? "" : request.getCity());
				params.put("page_number", String.valueOf(request.getPageNumber()));
				// String.valueOf never gives null, so the paging values need no empty-string
				// fallback; page 2 with 10 per page sends page_number=2 and per_page=10.
				params.put("per_page", String.valueOf(request.getPerPageRecord()));
				String url = HttpHelper.getURLWithPrams("http://webservice.directory.example/restapi/getRelatedBusinesses.json", params);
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
			// Any Throwable while building, such as requestData of the wrong type, is logged and
			// reported to the screen as error 111.
			logRequestException(e, "PaidCompanyListController");
			responseService(getErrorResponse(mActivity.getResources().getString(R.string.internal_error), 111));
		}
	}

	@Override
	public void responseService(Object object) {
		if (object instanceof Response) {
			Response res = (Response) object;

			// the model under "Results" becomes the payload; a body that is not one is an internal error
			if (!res.isError()) {
				try {
					String results = new JSONObject(res.getResponseText()).optString("Results");
					res.setPayload(GsonUtil.mapFromJSONHanldeObject(results, CompanyListResponse.class));
				} catch (Exception e) {
					logResponseException(e, "PaidCompanyListController");
				}
				// A payload still null here means either parsing threw or the mapping yielded
				// nothing. Both become error 111, so the screen never reads a non-error Response
				// without a CompanyListResponse.
				if (res.getPayload() == null) {
					res.setErrorCode(111);
					res.setErrorText(mActivity.getResources().getString(R.string.internal_error));
				}
			}
			mScreen.setScreenData(res, mEventType, 0);
		}
	}
}
