/*
 * Sends the caller's JSON body as a POST to one of several image endpoints and reports the
 * server's answer to the screen as a Message. requestService checks the connection and picks the
 * URL from the event type given to the constructor. It then queues the request on the shared
 * HttpClientConnection with this controller as its service controller, and responseService reads
 * the reply's Results. The event type also travels as the request's data type and as the Message's
 * arg2.
 */
package com.pelvarel.maxisgetit.controllers;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.pelvarel.framework.controller.BaseServiceController;
import com.pelvarel.framework.model.Response;
import com.pelvarel.framework.network.HttpClientConnection;
import com.pelvarel.framework.network.ServiceRequest;
import com.pelvarel.framework.ui.IActionController;
import com.pelvarel.framework.utils.NativeHelper;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.requests.GenralRequest;
import com.pelvarel.maxisgetit.response.ContactUsResponse;
import com.pelvarel.maxisgetit.utils.GsonUtil;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

/**
 * Deletes an image on the server, or changes its status, posting the caller's JSON body to an
 * endpoint chosen by event: 120 an ad photo uploaded while posting an ad, 151 a temporary image
 * (deal and photo uploads), 145 a business or menu image, 146 a company image, 156 the
 * active/inactive status of a company image. The screen gets a Message whose obj is the server's
 * message, on success (arg1 0) and on failure (arg1 1).
 */
public class DeleteAdsImageController extends BaseServiceController {

	private Context mActivity;

	public DeleteAdsImageController(IActionController screen, int eventType) {
		super(screen, eventType);
		// The screen must also be a Context, or the constructor throws ClassCastException.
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
				// The early return keeps a request from being queued after the no-connection reply
				// has been sent.
				return;
			}
			ServiceRequest serviceRq = new ServiceRequest();
			serviceRq.setRequestData(requestData);
			serviceRq.setServiceController(this);
			serviceRq.setDataType(mEventType);
			serviceRq.setPriority((byte) 0);
			serviceRq.setHttpHeaders(API_HEADER_NAMES_ARRAY_2, getApiHeaderValuesArray2());
			serviceRq.setHttpMethod(ServiceRequest.POST);
			// Of these controllers, only this one sets a request timeout, here 180000.
			serviceRq.setRequestTimeOut(180000);
			GenralRequest genralRequest = new GenralRequest(mActivity);
			String url;
			if (mEventType == 151) {
				url = "https://webservice.classifieds.example/restapi/deleteTempImage.json"
						+ genralRequest.getPostAdsParameterString("DealPostScreen");
			} else if (mEventType == 145) {
				url = "https://webservice.classifieds.example/restapi/deleteBusinessImage.json"
						+ genralRequest.getPostAdsParameterString("ManageBusinessScreen");
			} else if (mEventType == 146) {
				url = "https://webservice.classifieds.example/restapi/deleteCompanyImage.json"
						+ genralRequest.getPostAdsParameterString("ManageBusinessScreen");
			} else if (mEventType == 156) {
				url = "https://webservice.classifieds.example/restapi/updateCompanyImageStatus.json"
						+ genralRequest.getPostAdsParameterString("ManageBusinessScreen");
			} else {
				// Every event not matched above, 120 among them, goes to the classified-image
				// endpoint with the PostAnAdScreen name.
				url = "https://webservice.classifieds.example/restapi/deleteClassifiedImage.json"
						+ genralRequest.getPostAdsParameterString("PostAnAdScreen");
			}
			Log.d("maxis", "url " + url);
			serviceRq.setUrl(url);
			// requestData must be a JSONObject; a different type throws inside the try and is
			// reported as code 111 with the internal-error text.
			JSONObject postJson = (JSONObject) requestData;
			// The body is encoded as UTF-8. getBytes can throw an encoding exception here, which
			// is caught with the rest.
			serviceRq.setPostData(new ByteArrayEntity(postJson.toString().getBytes("UTF-8")));
			HttpClientConnection.getInstance().addRequest(serviceRq);
		} catch (Exception e) {
			logRequestException(e, "DeleteAdsImageController");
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
					ContactUsResponse response = GsonUtil.mapFromJSONHanldeObject(res.getResponseText(),
							ContactUsResponse.class);
					// The reply is mapped whole to ContactUsResponse only to read its Results. The
					// server's flag sets arg1, so a flagged Results with a message still carries
					// that message, with arg1 1.
					if (response != null && response.getResults() != null) {
						message.arg1 = response.getResults().isErrorFromServer() ? 1 : 0;
						// A missing server message becomes an empty string, so obj is a non-null
						// String on this branch.
						message.obj = response.getResults().getServerMessage() == null ? ""
								: response.getResults().getServerMessage();
					} else {
						// A body without Results gives the communication-failure text rather than
						// the internal-error one.
						message.obj = mActivity.getResources().getString(R.string.communication_failure);
					}
				} catch (Exception e) {
					logResponseException(e, "DeleteAdsImageController");
					message.obj = mActivity.getResources().getString(R.string.internal_error);
				}
			}
			mScreen.setScreenData(message, mEventType, 0);
		}
	}
}
