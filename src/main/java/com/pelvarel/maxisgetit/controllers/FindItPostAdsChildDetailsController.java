/*
 * Loads the dependent values for a child attribute once its parent has a value, using a GET with
 * field_id and parent_value added to the default query. requestService returns early with a
 * code-101 Response when offline; otherwise it queues the request on the shared
 * HttpClientConnection with this controller as callback. responseService maps the whole body to
 * FindItPostAdsChildDetailSelectorModel. It accepts the model only when its error code is empty or
 * "0" and the first selector holds a non-null value.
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
import com.pelvarel.maxisgetit.model.classifieds.FindItPostAdsChildDetailSelectorModel;
import com.pelvarel.maxisgetit.requests.GenralRequest;
import com.pelvarel.maxisgetit.utils.GsonUtil;

import java.util.Hashtable;

/**
 * Asks for the values of a child attribute for the value chosen in its parent (CategoryType:
 * fieldId the parent field, label the parent's value), event 121 on the ad details, business and
 * edit-company screens. The screen gets a Message: the FindItPostAdsChildDetailSelectorModel with
 * at least one selector on success, the error text on failure.
 */
public class FindItPostAdsChildDetailsController extends BaseServiceController {

	private Context mActivity;

	public FindItPostAdsChildDetailsController(IActionController screen, int eventType) {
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
			Hashtable<String, String> urlParams = new GenralRequest(mActivity).getDefaultHeaders("PostAnAdScreen");
			urlParams.put("field_id", String.valueOf(categoryType.getFieldId()));
			// A null or empty label sends parent_value as an empty string, so the key is present
			// on every queued request.
			urlParams.put("parent_value", StringUtil.isNullOrEmpty(categoryType.getLabel()) ? ""
					: categoryType.getLabel());

			ServiceRequest serviceRq = new ServiceRequest();
			serviceRq.setRequestData(requestData);
			serviceRq.setServiceController(this);
			serviceRq.setDataType(mEventType);
			serviceRq.setPriority((byte) 0);
			serviceRq.setHttpHeaders(API_HEADER_NAMES_ARRAY_2, getApiHeaderValuesArray2());

			String url = "https://webservice.classifieds.example/restapi/getChildAttributeValues.json";
			Log.d("maxis", "url " + url);
			// Only the bare endpoint is logged; the parameters are joined onto it when the URL is
			// set.
			serviceRq.setUrl(HttpHelper.getURLWithPrams(url, urlParams));
			serviceRq.setHttpMethod(ServiceRequest.GET);
			HttpClientConnection.getInstance().addRequest(serviceRq);
		} catch (Exception e) {
			// Any Exception, including a ClassCastException when requestData is not a
			// CategoryType, becomes the internal-error text for the screen.
			logRequestException(e, "FindItPostAdsChildDetailsController");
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
					// The whole body is mapped here, not only its "Results" object as
					// FavouriteController does.
					FindItPostAdsChildDetailSelectorModel response = GsonUtil.mapFromJSONHanldeObject(
							res.getResponseText(), FindItPostAdsChildDetailSelectorModel.class);
					// The screens read the values of the first selector.
					if (response != null && response.getResults() != null
							&& (StringUtil.isNullOrEmpty(response.getResults().getError_Code())
									|| "0".equals(response.getResults().getError_Code().trim()))
							&& response.getResults().getSelector() != null
							&& response.getResults().getSelector().size() > 0
							&& response.getResults().getSelector().get(0).getValue() != null
							&& response.getResults().getSelector().get(0).getValue().getValue() != null) {
						// The short-circuit order matters: trim() is only reached for a non-empty
						// code, and get(0) only for a non-empty list. For example, Error_Code " 0
						// " trims to "0" and passes, while "2", or a first selector without a
						// value, yields the no-result text.
						message.arg1 = 0;
						// The whole model is passed on, not just its Results.
						message.obj = response;
					} else {
						message.obj = mActivity.getResources().getString(R.string.no_result_found);
					}
				} catch (Exception e) {
					// A malformed body is reported as an internal error, not as an empty result.
					logResponseException(e, "FindItPostAdsChildDetailsController");
					message.obj = mActivity.getResources().getString(R.string.internal_error);
				}
			}
			mScreen.setScreenData(message, mEventType, 0);
		}
	}
}
