/*
 * Posts a deal download to the directory service and reports the outcome to the screen as a
 * Message. requestService checks the connection and builds the URL with a screen name chosen by
 * the public fromDeal flag, which is read only when the request is built. It serialises the
 * DownloadDealReq with Gson and queues the POST on the shared HttpClientConnection with this
 * controller as its service controller. responseService then reads the Results part of the reply.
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
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.requests.DownloadDealReq;
import com.pelvarel.maxisgetit.requests.GenralRequest;
import com.pelvarel.maxisgetit.response.ContactUsResponse;
import com.pelvarel.maxisgetit.utils.GsonUtil;

import org.apache.http.entity.ByteArrayEntity;

/**
 * Asks the server to send a deal's coupon to a verified mobile number (DownloadDealReq).
 */
public class DownloadDealController extends BaseServiceController {

	/** True when the download starts from a deal list, false from the deal detail screen. */
	public boolean fromDeal;

	private Context mActivity;

	public DownloadDealController(IActionController screen, int eventType) {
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
			// Without a connection, a Response with code 101 and the network-unavailable text goes
			// straight to responseService and nothing is queued.
			if (!NativeHelper.isDataConnectionAvailable(mActivity)) {
				Response res = new Response();
				res.setErrorCode(101);
				res.setErrorText(mActivity.getResources().getString(R.string.network_unavailable));
				responseService(res);
			} else {
				// requestData must be a DownloadDealReq. Since Throwable is caught, a different
				// type becomes code 111 with the internal-error text.
				DownloadDealReq dealReq = (DownloadDealReq) requestData;
				ServiceRequest serviceRq = new ServiceRequest();
				serviceRq.setRequestData(requestData);
				serviceRq.setServiceController(this);
				serviceRq.setDataType(mEventType);
				serviceRq.setPriority((byte) 0);
				serviceRq.setHttpHeaders(API_HEADER_NAMES_ARRAY_2, getApiHeaderValuesArray2());
				serviceRq.setHttpMethod(ServiceRequest.POST);
				// Example: with fromDeal true the screen name is DealListScreen; with false it is
				// DealDetailScreen.
				String url = "http://webservice.directory.example/restapi/downloadDeal.json"
						+ new GenralRequest(mActivity).getDefaultParameterString(fromDeal ? "DealListScreen"
								: "DealDetailScreen");
				Log.d("maxis", "url " + url);
				serviceRq.setUrl(url);
				// {"phoneNo", "deal_id", "source"}; Gson leaves out the fields that are not set
				String body = GsonUtil.toJson(dealReq);
				Log.d("maxis", "post data " + body);
				// The body bytes use the platform's default charset.
				serviceRq.setPostData(new ByteArrayEntity(body.getBytes()));
				HttpClientConnection.getInstance().addRequest(serviceRq);
			}
		} catch (Throwable e) {
			logRequestException(e, "DownloadDealController");
			Response res = getErrorResponse(mActivity.getResources().getString(R.string.internal_error), 111);
			responseService(res);
		}
	}

	/**
	 * Answers with a Message: arg1 0 and the server's message when Results has error code 0,
	 * otherwise arg1 1 and the error text.
	 */
	@Override
	public void responseService(Object object) {
		if (object instanceof Response) {
			Response res = (Response) object;
			Message message = new Message();
			message.arg2 = mEventType;
			message.arg1 = 1;

			if (res.isError()) {
				message.obj = res.getErrorText();
			} else {
				try {
					String responseStr = res.getResponseText();
					Log.d("maxis", "DownloadDealController: " + responseStr);
					// ContactUsResponse serves only to read Results: its error flag and its server
					// message.
					ContactUsResponse response = GsonUtil.mapFromJSONHanldeObject(responseStr,
							ContactUsResponse.class);
					if (response != null && response.getResults() != null
							&& !response.getResults().isErrorFromServer()) {
						message.arg1 = 0;
						// On success the message may be null or empty and is passed on as it is.
						message.obj = response.getResults().getServerMessage();
					} else if (response != null && response.getResults() != null
							&& !StringUtil.isNullOrEmpty(response.getResults().getServerMessage())) {
						message.obj = response.getResults().getServerMessage();
					} else {
						// A flagged Results without a message, a missing Results or a null mapping
						// all end with arg1 1 and the internal-error text.
						message.obj = mActivity.getResources().getString(R.string.internal_error);
					}
				} catch (Exception e) {
					logResponseException(e, "DownloadDealController");
					message.obj = mActivity.getResources().getString(R.string.internal_error);
				}
			}
			mScreen.setScreenData(message, mEventType, 0L);
		}
	}
}
