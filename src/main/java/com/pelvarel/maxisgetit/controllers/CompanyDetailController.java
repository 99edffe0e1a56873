/*
 * Loads one listing's detail with a GET and returns the reply in one of two shapes, chosen by the
 * event type given to the constructor. requestService checks the connection, builds the query from
 * the DetailRequest with a screen name from getScreenName, and queues the request on the shared
 * HttpClientConnection with this controller as its service controller. responseService sends the
 * edit-form events as a Message. Every other event gets the same Response back, with the mapped
 * model set as its payload or an error code put in its place.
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
import com.pelvarel.maxisgetit.dao.CompanyDetail;
import com.pelvarel.maxisgetit.model.classifieds.PostAdsEditDetailSelectorModel;
import com.pelvarel.maxisgetit.requests.DetailRequest;
import com.pelvarel.maxisgetit.response.SMEEditCategorryResponse;
import com.pelvarel.maxisgetit.response.SMEImageEditCategorryResponse;
import com.pelvarel.maxisgetit.utils.GsonUtil;

import org.json.JSONObject;

/**
 * Fetches the detail of one listing (DetailRequest). The business, deal and classified details come
 * back to the screen as a Response whose payload is the CompanyDetail; the owner's edit forms come as
 * a Message whose obj is the form's model: 141 an ad (PostAdsEditDetailSelectorModel), 163 a deal
 * (SMEEditCategorryResponse), 164 the deal's images (SMEImageEditCategorryResponse).
 */
public class CompanyDetailController extends BaseServiceController {

	private Context mActivity;

	public CompanyDetailController(IActionController screen, int eventType) {
		super(screen, eventType);
		// The screen must also be a Context; otherwise the constructor throws ClassCastException.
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
				// requestData must be a DetailRequest; its type picks the screen name sent with
				// the query.
				DetailRequest detailRequest = (DetailRequest) requestData;
				String url = HttpHelper.getURLWithPrams("http://webservice.directory.example/restapi/getDetail.json",
						detailRequest.getRequestHeaders(getScreenName(detailRequest.getType())));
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
			// Throwable is caught, so any failure while building the request, the cast included,
			// becomes code 111 with the internal-error text.
			logRequestException(e, "CompanyDetailController");
			responseService(getErrorResponse(mActivity.getResources().getString(R.string.internal_error), 111));
		}
	}

	@Override
	public void responseService(Object object) {
		if (object instanceof Response) {
			Response res = (Response) object;
			// Events 141, 163 and 164 take this Message path and return. All others fall through
			// to the Response path below.
			if (mEventType == 141 || mEventType == 163 || mEventType == 164) {
				Message message = new Message();
				message.arg2 = mEventType;
				message.arg1 = 1;
				if (res.isError()) {
					message.obj = res.getErrorText();
				} else {
					// The internal-error text is preset, so a null model or a model without
					// Results leaves arg1 1 with that text.
					message.obj = mActivity.getResources().getString(R.string.internal_error);
					// the edit forms are read whole, "Results" included
					if (mEventType == 141) {
						PostAdsEditDetailSelectorModel model = GsonUtil.mapFromJSONHanldeObject(res.getResponseText(),
								PostAdsEditDetailSelectorModel.class);
						if (model != null && model.getResults() != null) {
							message.arg1 = 0;
							message.obj = model;
						}
					} else if (mEventType == 163) {
						SMEEditCategorryResponse model = GsonUtil.mapFromJSONHanldeObject(res.getResponseText(),
								SMEEditCategorryResponse.class);
						if (model != null && model.getResults() != null) {
							message.arg1 = 0;
							message.obj = model;
						}
					} else {
						// Only event 164 reaches this branch, since the outer check admits just
						// the three events.
						SMEImageEditCategorryResponse model = GsonUtil.mapFromJSONHanldeObject(res.getResponseText(),
								SMEImageEditCategorryResponse.class);
						if (model != null && model.getResults() != null) {
							message.arg1 = 0;
							message.obj = model;
						}
					}
				}
				mScreen.setScreenData(message, mEventType, 0);
				return;
			}

			// the model under "Results" becomes the payload; a body that is not one is an internal error
			if (!res.isError()) {
				try {
					String results = new JSONObject(res.getResponseText()).optString("Results");
					// Example: a body {"Results":{...}} has its Results object mapped to
					// CompanyDetail, which becomes the Response's payload.
					res.setPayload(GsonUtil.mapFromJSONHanldeObject(results, CompanyDetail.class));
				} catch (Exception e) {
					logResponseException(e, "CompanyDetailController");
				}
				// A null payload after the try turns the Response into code 111 with the
				// internal-error text. This covers both a mapping that threw and one that returned
				// null.
				if (res.getPayload() == null) {
					res.setErrorCode(111);
					res.setErrorText(mActivity.getResources().getString(R.string.internal_error));
				}
			}
			mScreen.setScreenData(res, mEventType, 0);
		}
	}

	/** The screen name sent with the request, after the type of listing asked for. */
	private String getScreenName(String type) {
		// Example: "deal" gives DealDetailScreen. Null or any unmatched type gives
		// EditListingScreen, since each comparison is called on the literal.
		if ("deal".equals(type)) {
			return "DealDetailScreen";
		} else if ("classified".equals(type)) {
			return "ClassifiedDetailScreen";
		} else if ("company".equals(type)) {
			return "CompanyDetailScreen";
		}
		return "EditListingScreen";
	}
}
