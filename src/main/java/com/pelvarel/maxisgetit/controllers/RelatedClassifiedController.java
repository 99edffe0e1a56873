/*
 * Builds a paged GET query for related classified ads and queues it on the shared
 * HttpClientConnection with this controller registered for the reply. The event type picks the
 * endpoint and the extra keys. Local failures, meaning offline (101) or an exception while
 * building the request (111), go straight to responseService. Unlike the Message-based
 * controllers, responseService hands the screen the Response object itself and only sets its
 * payload.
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
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.requests.ClassifiedsRequest;
import com.pelvarel.maxisgetit.requests.GenralRequest;
import com.pelvarel.maxisgetit.response.CompanyListResponse;
import com.pelvarel.maxisgetit.utils.GsonUtil;

import java.util.Hashtable;

/**
 * Loads a page of the classified ads related to the one shown: the same advertiser's other ads
 * (events 126 and 127) or ads of the same category and place (128 and 129). The screen gets the
 * Response itself, with the CompanyListResponse as payload when a body came back.
 */
public class RelatedClassifiedController extends BaseServiceController {

	private Context mActivity;

	public RelatedClassifiedController(IActionController screen, int eventType) {
		super(screen, eventType);
		mActivity = (Context) screen;
	}

	@Override
	public void initService() {

	}

	@Override
	public void requestService(Object requestData) {
		try {
			// The early return keeps the offline case from reaching the cast and queue below.
			if (!NativeHelper.isDataConnectionAvailable(mActivity)) {
				Response res = new Response();
				res.setErrorCode(101);
				res.setErrorText(mActivity.getResources().getString(R.string.network_unavailable));
				responseService(res);
				return;
			}
			ClassifiedsRequest request = (ClassifiedsRequest) requestData;
			Hashtable<String, String> urlParams = new GenralRequest(mActivity).getDefaultHeaders("ClassifiedDetailScreen");
			// The put helper turns a null or empty value into an empty string, so every key is
			// present and Hashtable never sees a null.
			put(urlParams, "category_id", request.getCategoryId());
			put(urlParams, "city", request.getCity());
			put(urlParams, "id", request.getId());
			put(urlParams, "source_type", request.getSourceType());
			// Page number and page size are sent as decimal strings exactly as given; there is no
			// default or range check.
			urlParams.put("page_number", String.valueOf(request.getPageNumber()));
			urlParams.put("per_page_record", String.valueOf(request.getPerPageRecord()));

			String url;
			// Only 126 and 127 take the advertiser path; any other event type, not just 128 and
			// 129, gets the related-ads endpoint with locality.
			if (mEventType == 126 || mEventType == 127) {
				// the advertiser's ads
				put(urlParams, "company_id", request.getCompanyId());
				put(urlParams, "advertiser_uid", request.getuId());
				urlParams.put("ad_type", String.valueOf(request.getAdType()));
				url = "https://webservice.classifieds.example/restapi/getAdvertiserClassifieds.json";
			} else {
				put(urlParams, "locality", request.getLocality());
				url = "https://webservice.classifieds.example/restapi/getRelatedClassifieds.json";
			}

			ServiceRequest serviceRq = new ServiceRequest();
			serviceRq.setRequestData(requestData);
			serviceRq.setServiceController(this);
			serviceRq.setDataType(mEventType);
			serviceRq.setPriority((byte) 0);
			serviceRq.setHttpHeaders(API_HEADER_NAMES_ARRAY_2, getApiHeaderValuesArray2());
			Log.d("maxis", "url " + url);
			// The log above prints only the bare endpoint, while the query with the parameters is
			// built here.
			serviceRq.setUrl(HttpHelper.getURLWithPrams(url, urlParams));
			serviceRq.setHttpMethod(ServiceRequest.GET);
			HttpClientConnection.getInstance().addRequest(serviceRq);
		} catch (Exception e) {
			// Only Exception is caught here, so an Error thrown while building the request is not
			// turned into a 111 response.
			logRequestException(e, "RelatedClassifiedController");
			Response res = getErrorResponse(mActivity.getResources().getString(R.string.internal_error), 111);
			responseService(res);
		}
	}

	/** The reply: {"Results": CompanyListResponse}. */
	private static class ListReply {
		/**
		 * The field is named to match the reply's top-level key, so the reply's list model lands
		 * here.
		 */
		private CompanyListResponse Results;
	}

	/**
	 * An empty value and null are treated alike: both become "".
	 */
	private static void put(Hashtable<String, String> params, String key, String value) {
		params.put(key, StringUtil.isNullOrEmpty(value) ? "" : value);
	}

	@Override
	public void responseService(Object object) {
		if (object instanceof Response) {
			Response res = (Response) object;
			// An error Response is forwarded as it is, with its code and text and no payload set
			// here.
			if (!res.isError()) {
				try {
					ListReply reply = GsonUtil.mapFromJSONHanldeObject(res.getResponseText(), ListReply.class);
					// For a null reply the payload is set to null; if mapping throws, setPayload
					// is skipped. The Response then still goes to the screen without being marked
					// as an error.
					res.setPayload(reply == null ? null : reply.Results);
				} catch (Exception e) {
					logResponseException(e, "RelatedClassifiedController");
				}
			}
			mScreen.setScreenData(res, mEventType, 0);
		}
	}
}
