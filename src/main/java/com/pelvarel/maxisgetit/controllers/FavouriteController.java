/*
 * Sends a GET for one page of a user's favourites and hands the parsed reply back to the screen.
 * requestService either fails fast with a code-101 Response when there is no data connection, or
 * builds the query from the default headers plus the request's fields and queues it on the shared
 * HttpClientConnection with this controller as its callback. responseService handles both that
 * queued reply and the Responses built locally on failure. It turns the "Results" object into the
 * payload and passes the same Response object, not a Message, to the screen.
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
import com.pelvarel.maxisgetit.requests.FavCompanyListRequest;
import com.pelvarel.maxisgetit.requests.GenralRequest;
import com.pelvarel.maxisgetit.response.CompanyListResponse;
import com.pelvarel.maxisgetit.utils.GsonUtil;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Fetches one page of the user's favourites of a type (FavCompanyListRequest). The reply is a
 * Response whose payload is the CompanyListResponse of the page.
 */
public class FavouriteController extends BaseServiceController {

	/**
	 * Context used for the connection check and for the error strings; it is set once in the
	 * constructor.
	 */
	private Context mActivity;

	public FavouriteController(IActionController screen, int eventType) {
		super(screen, eventType);
		// the drawer's requests come from a reply taker that is no Context itself
		mActivity = screen instanceof Context ? (Context) screen : screen.getMyActivityReference();
	}

	@Override
	public void initService() {

	}

	@Override
	public void requestService(Object requestData) {
		try {
			// Nothing is queued while offline; the built Response goes through responseService, so
			// the screen gets it by the same path as a server reply.
			if (!NativeHelper.isDataConnectionAvailable(mActivity)) {
				Response res = new Response();
				res.setErrorCode(101);
				res.setErrorText(mActivity.getResources().getString(R.string.network_unavailable));
				responseService(res);
			} else {
				// A requestData that is not a FavCompanyListRequest throws ClassCastException
				// here, which the catch below turns into an internal-error response with code 111.
				FavCompanyListRequest request = (FavCompanyListRequest) requestData;
				Hashtable<String, String> params = new GenralRequest(mActivity).getDefaultHeaders("FavouriteScreen");
				// Missing ids are sent as empty strings rather than left out, so the query carries
				// every key; only type has a non-empty default, "company".
				params.put("type", request.getType() == null ? "company" : request.getType());
				params.put("user_id", request.getUserId() == null ? "" : request.getUserId());
				params.put("social_uid", request.getSocialUID() == null ? "" : request.getSocialUID());
				params.put("provider_uid", request.getProviderUID() == null ? "" : request.getProviderUID());
				params.put("provider", request.getProvider() == null ? "" : request.getProvider());
				// a request without a page asks for the first one
				params.put("page_number", String.valueOf(request.getPageNumber() > 0 ? request.getPageNumber() : 1));
				String url = HttpHelper.getURLWithPrams("http://webservice.directory.example/restapi/getFavourites.json", params);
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
			// Throwable is caught, so errors thrown while building the request also reach the
			// screen as code 111 instead of escaping to the caller.
			logRequestException(e, "FavouriteController");
			responseService(getErrorResponse(mActivity.getResources().getString(R.string.internal_error), 111));
		}
	}

	@Override
	public void responseService(Object object) {
		// Objects other than a Response are ignored, and the screen gets nothing for them.
		if (object instanceof Response) {
			Response res = (Response) object;

			// the model under "Results" becomes the payload; a body that is not one is an internal error
			if (!res.isError()) {
				try {
					// optString yields an empty string when "Results" is absent, so a missing key
					// does not throw at this step.
					String results = new JSONObject(res.getResponseText()).optString("Results");
					res.setPayload(GsonUtil.mapFromJSONHanldeObject(results, CompanyListResponse.class));
				} catch (Exception e) {
					logResponseException(e, "FavouriteController");
				}
				// Covers both a mapper that returns null and an exception thrown before
				// setPayload, so an error-free reply without a payload reaches the screen as code
				// 111.
				if (res.getPayload() == null) {
					res.setErrorCode(111);
					res.setErrorText(mActivity.getResources().getString(R.string.internal_error));
				}
			}
			// Error Responses, whether built locally or received from the network, reach the
			// screen unchanged.
			mScreen.setScreenData(res, mEventType, 0);
		}
	}
}
