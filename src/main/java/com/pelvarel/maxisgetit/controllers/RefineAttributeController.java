/*
 * Requests the attribute filters for a category and search through a GET query and reports the
 * result to the screen as a Message. requestService copies six request fields into the default
 * parameters for the refine screen, using putParam so that none is null. It answers through
 * responseService directly when offline or when building throws. responseService reads the Results
 * object into a RefineSelectorResponse and sets arg1 to 0 only when it holds at least one
 * selector; every other outcome keeps arg1 at 1 with a text to show.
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
import com.pelvarel.maxisgetit.requests.GenralRequest;
import com.pelvarel.maxisgetit.requests.RefineSearchRequest;
import com.pelvarel.maxisgetit.response.RefineSelectorResponse;
import com.pelvarel.maxisgetit.utils.GsonUtil;

import org.json.JSONObject;

import java.util.Hashtable;

/**
 * Fetches the attribute filters of a category for the results being refined. The screen gets a
 * Message: arg2 the event, arg1 0 with a RefineSelectorResponse in obj, or 1 with the error text.
 */
public class RefineAttributeController extends BaseServiceController {

	private Context mActivity;

	public RefineAttributeController(IActionController screen, int eventType) {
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
				RefineSearchRequest request = (RefineSearchRequest) requestData;
				Hashtable<String, String> urlParams = new GenralRequest(mActivity).getDefaultHeaders("RefineSearchScreen");
				putParam(urlParams, "category_id", request.getCategoryId());
				putParam(urlParams, "stamp_id", request.getStampId());
				putParam(urlParams, "search_keyword", request.getSearchKeyword());
				putParam(urlParams, "search_in", request.getSearchIn());
				putParam(urlParams, "att_condition", request.getAttCondition());
				putParam(urlParams, "type", request.getListType());

				ServiceRequest serviceRq = new ServiceRequest();
				serviceRq.setRequestData(requestData);
				serviceRq.setServiceController(this);
				serviceRq.setDataType(mEventType);
				serviceRq.setPriority((byte) 0);
				serviceRq.setHttpHeaders(API_HEADER_NAMES_ARRAY_2, getApiHeaderValuesArray2());
				String url = "http://webservice.directory.example/restapi/getRefineAttributes.json";
				// Only the base URL is logged; the query is added in setUrl below.
				Log.d("maxis", "url " + url);
				serviceRq.setUrl(HttpHelper.getURLWithPrams(url, urlParams));
				serviceRq.setHttpMethod(ServiceRequest.GET);
				HttpClientConnection.getInstance().addRequest(serviceRq);
			}
		} catch (Exception e) {
			logRequestException(e, "RefineAttributeController");
			Response res = getErrorResponse(mActivity.getResources().getString(R.string.internal_error), 111);
			responseService(res);
		}
	}

	/**
	 * Hashtable.put throws NullPointerException for a null value, so null becomes an empty string;
	 * a request with no stamp id sends stamp_id with an empty value.
	 */
	private static void putParam(Hashtable<String, String> params, String key, String value) {
		params.put(key, value == null ? "" : value);
	}

	@Override
	public void responseService(Object object) {
		if (object instanceof Response) {
			Response res = (Response) object;
			Message message = new Message();
			message.arg2 = mEventType;
			// arg1 starts at 1; only the branch with at least one selector sets it to 0.
			message.arg1 = 1;
			if (res.isError()) {
				message.obj = res.getErrorText();
			} else {
				try {
					String responseStr = res.getResponseText();
					Log.d("Response String", "RefineAttributeController: " + responseStr);
					// optJSONObject gives null when Results is missing or is not an object, which
					// leads to internal_error below without calling the mapper.
					JSONObject results = new JSONObject(responseStr).optJSONObject("Results");
					RefineSelectorResponse response = results == null ? null
							: GsonUtil.mapFromJSONHanldeObject(results.toString(), RefineSelectorResponse.class);
					if (response == null) {
						message.obj = mActivity.getResources().getString(R.string.internal_error);
					} else if (response.isErrorFromServer()) {
						// A flagged server error with an empty message shows communication_failure
						// rather than an empty text.
						message.obj = StringUtil.isNullOrEmpty(response.getServerMessage())
								? mActivity.getResources().getString(R.string.communication_failure)
								: response.getServerMessage();
					} else if (response.getSelectors().size() < 1) {
						// Reached for a valid reply with zero selectors. size() runs inside the
						// try, so a null selector list ends as internal_error through the catch.
						message.obj = mActivity.getResources().getString(R.string.no_filter_available);
					} else {
						message.arg1 = 0;
						message.obj = response;
					}
				} catch (Exception e) {
					logResponseException(e, "RefineAttributeController");
					message.obj = mActivity.getResources().getString(R.string.internal_error);
				}
			}
			mScreen.setScreenData(message, mEventType, 0);
		}
	}
}
