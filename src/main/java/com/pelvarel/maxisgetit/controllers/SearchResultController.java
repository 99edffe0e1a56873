/*
 * Builds a JSON body from a CombinedListRequest, posts it either to the search endpoint or to the
 * deal listing endpoint depending on the event type, and queues it with this controller as the one
 * to answer. responseService puts the CompanyListResponse under "Results" into the Response
 * payload and turns a missing payload into code 111, so the screen gets either a payload or an
 * error. Offline (101) and any Throwable while building the request (111) go straight to
 * responseService.
 */
package com.pelvarel.maxisgetit.controllers;

import android.content.Context;
import android.util.Log;

import com.pelvarel.framework.controller.BaseServiceController;
import com.pelvarel.framework.model.Response;
import com.pelvarel.framework.network.HttpClientConnection;
import com.pelvarel.framework.network.ServiceRequest;
import com.pelvarel.framework.ui.IActionController;
import com.pelvarel.framework.utils.NativeHelper;
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.requests.CombinedListRequest;
import com.pelvarel.maxisgetit.requests.GenralRequest;
import com.pelvarel.maxisgetit.response.CompanyListResponse;
import com.pelvarel.maxisgetit.utils.GsonUtil;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

/**
 * Runs a list request (CombinedListRequest): a keyword search or category browse with its refine
 * selectors (events 4, 14, 125 and the result screen's further pages), or the deals of a business, a
 * category or related to a deal (the deal list events). The reply is a Response whose payload is the
 * CompanyListResponse of the page.
 */
public class SearchResultController extends BaseServiceController {

	private Context mActivity;

	public SearchResultController(IActionController screen, int eventType) {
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
				// The body is built before the URL, so a malformed locationJson or postJsonPayload
				// throws here and is answered with code 111.
				JSONObject postJson = getPostJson(request);
				String url;
				// Event 12 also goes to search; any event type outside this set uses the deal
				// listing endpoint with the deal list screen's default parameters.
				if (mEventType == 4 || mEventType == 12 || mEventType == 14 || mEventType == 125) {
					url = "http://webservice.directory.example/restapi/search.json"
							+ new GenralRequest(mActivity).getDefaultParameterString("SearchResultScreen");
				} else {
					url = "http://webservice.directory.example/restapi/getDealListing.json"
							+ new GenralRequest(mActivity).getDefaultParameterString("DealListScreen");
				}
				ServiceRequest serviceRq = new ServiceRequest();
				serviceRq.setRequestData(requestData);
				serviceRq.setServiceController(this);
				serviceRq.setDataType(mEventType);
				serviceRq.setPriority((byte) 0);
				serviceRq.setHttpHeaders(API_HEADER_NAMES_ARRAY_2, getApiHeaderValuesArray2());
				Log.d("maxis", "url " + url);
				serviceRq.setUrl(url);
				serviceRq.setHttpMethod(ServiceRequest.POST);
				// getBytes() without an argument uses the platform default charset for the body.
				serviceRq.setPostData(new ByteArrayEntity(postJson.toString().getBytes()));
				HttpClientConnection.getInstance().addRequest(serviceRq);
			}
		} catch (Throwable e) {
			logRequestException(e, "SearchResultController");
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
					// optString returns an empty string when "Results" is missing. If parsing
					// throws, setPayload is skipped and the check below sees whatever payload the
					// Response already held.
					String results = new JSONObject(res.getResponseText()).optString("Results");
					res.setPayload(GsonUtil.mapFromJSONHanldeObject(results, CompanyListResponse.class));
				} catch (Exception e) {
					logResponseException(e, "SearchResultController");
				}
				// A null payload is marked with code 111 and the internal error text before it
				// reaches the screen.
				if (res.getPayload() == null) {
					res.setErrorCode(111);
					res.setErrorText(mActivity.getResources().getString(R.string.internal_error));
				}
			}
			mScreen.setScreenData(res, mEventType, 0);
		}
	}

	/**
	 * The body: the request's fields, the chosen city and locality (locationJson: "city",
	 * "locality_id", "locality_name") and the refine selectors (postJsonPayload: "selector").
	 */
	private JSONObject getPostJson(CombinedListRequest request) throws Exception {
		// The location JSON is the starting object, so its keys stay unless a put below uses the
		// same name; "city" is kept alongside "city_name".
		JSONObject postJson = StringUtil.isNullOrEmpty(request.getLocationJson()) ? new JSONObject()
				: new JSONObject(request.getLocationJson());
		if (!StringUtil.isNullOrEmpty(request.getPostJsonPayload())) {
			JSONObject payload = new JSONObject(request.getPostJsonPayload());
			// Only "selector" is taken from the payload and its other keys are ignored. org.json's
			// put with a null value removes the key, so a payload without a selector adds nothing.
			postJson.put("selector", payload.opt("selector"));
		}
		// For the same reason, any request field below that is null is left out of the body
		// instead of being sent as null.
		postJson.put("type", request.getType());
		postJson.put("keyword", request.getKeywordOrCategoryId());
		postJson.put("by_search", request.isBySearch());
		postJson.put("search_in", request.getSearchIn());
		postJson.put("category_id", request.getCategoryId());
		postJson.put("company_id", request.getCompanyId());
		postJson.put("deal_id", request.getDealId());
		postJson.put("city_name", request.getCity());
		postJson.put("locality", request.getLocality());
		postJson.put("is_from_popular", request.getIsFrompopular());
		postJson.put("by_same_company", request.isBySameCompany());
		postJson.put("related", request.isRelated());
		postJson.put("list_type", request.getListType());
		postJson.put("is_refined", request.isSearchRefined());
		postJson.put("search_distance", request.getSearch_distance());
		postJson.put("sort_order", request.getSortOrder());
		postJson.put("sort_type", request.getSortType());
		postJson.put("page_number", request.getPageNumber());
		// The page size goes out as "per_page", while the classified controller's query names it
		// per_page_record.
		postJson.put("per_page", request.getPerPageRecord());
		return postJson;
	}
}
