/*
 * Builds a JSON review body from a PostReviewRequest, posts it with the default parameters for the
 * rating screen, and returns the reply to the screen as a Response. requestService answers through
 * responseService directly when offline or when building throws. Otherwise it queues the POST with
 * this controller and the event type attached. responseService maps the Results member into a
 * MaxisResponse payload, or marks the Response as error 111 when nothing maps, and forwards the
 * Response itself.
 */
package com.pelvarel.maxisgetit.controllers;

import android.content.Context;
import android.util.Log;

import com.pelvarel.framework.controller.BaseServiceController;
import com.pelvarel.framework.model.MaxisResponse;
import com.pelvarel.framework.model.Response;
import com.pelvarel.framework.network.HttpClientConnection;
import com.pelvarel.framework.network.ServiceRequest;
import com.pelvarel.framework.ui.IActionController;
import com.pelvarel.framework.utils.NativeHelper;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.requests.GenralRequest;
import com.pelvarel.maxisgetit.requests.PostReviewRequest;
import com.pelvarel.maxisgetit.utils.GsonUtil;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

/**
 * Posts a rating and review of a listing (PostReviewRequest). The reply is a Response whose payload
 * is the server's MaxisResponse (its message is shown to the user).
 */
public class PostReviewController extends BaseServiceController {

	private Context mActivity;

	public PostReviewController(IActionController screen, int eventType) {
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
				PostReviewRequest request = (PostReviewRequest) requestData;
				JSONObject postJson = new JSONObject();
				// org.json's put removes a key whose value is null, so a field whose getter
				// returns null is left out of the body rather than sent as null.
				postJson.put("id", request.getId());
				postJson.put("cat_id", request.getCatId());
				postJson.put("type", request.getType());
				postJson.put("rating", request.getRating());
				postJson.put("review", request.getReview());
				postJson.put("user_id", request.getUserId());
				postJson.put("social_uid", request.getSocialUID());
				postJson.put("provider_uid", request.getProviderUID());
				postJson.put("provider", request.getProvider());
				postJson.put("user_name", request.getUserName());
				postJson.put("user_email", request.getUserEmail());
				String url = "http://webservice.directory.example/restapi/postReview.json"
						+ new GenralRequest(mActivity).getDefaultParameterString("RateAndReviewScreen");
				ServiceRequest serviceRq = new ServiceRequest();
				// requestData stays on the ServiceRequest as the original PostReviewRequest, while
				// the body actually sent is the JSON built above.
				serviceRq.setRequestData(requestData);
				serviceRq.setServiceController(this);
				serviceRq.setDataType(mEventType);
				serviceRq.setPriority((byte) 0);
				serviceRq.setHttpHeaders(API_HEADER_NAMES_ARRAY_2, getApiHeaderValuesArray2());
				Log.d("maxis", "url " + url);
				serviceRq.setUrl(url);
				serviceRq.setHttpMethod(ServiceRequest.POST);
				// getBytes() with no charset encodes the review text with the platform default.
				serviceRq.setPostData(new ByteArrayEntity(postJson.toString().getBytes()));
				HttpClientConnection.getInstance().addRequest(serviceRq);
			}
		} catch (Throwable e) {
			logRequestException(e, "PostReviewController");
			// Any Throwable ends here as error 111, including a requestData that is not a
			// PostReviewRequest or a JSONException from put.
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
					res.setPayload(GsonUtil.mapFromJSONHanldeObject(results, MaxisResponse.class));
				} catch (Exception e) {
					logResponseException(e, "PostReviewController");
				}
				// optString gives an empty string instead of throwing when Results is missing.
				// Whenever parsing throws or the mapping yields no MaxisResponse, the payload
				// stays null and this marks error 111.
				if (res.getPayload() == null) {
					res.setErrorCode(111);
					res.setErrorText(mActivity.getResources().getString(R.string.internal_error));
				}
			}
			mScreen.setScreenData(res, mEventType, 0);
		}
	}
}
