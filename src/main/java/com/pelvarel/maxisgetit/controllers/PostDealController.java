/*
 * Sends a deal, given as a JSONObject, as the POST body to one of three services chosen by the
 * event type, and reports the outcome to the screen as a Message. requestService builds the URL
 * from the service path plus the default parameter string for that event's screen name. It answers
 * directly through responseService when offline or when building throws. responseService reads the
 * reply as a ContactUsResponse and fills the Message from the error flag and message of its
 * Results; the Message goes to the screen with the event type in arg2.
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
import com.pelvarel.maxisgetit.requests.GenralRequest;
import com.pelvarel.maxisgetit.response.ContactUsResponse;
import com.pelvarel.maxisgetit.utils.GsonUtil;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

/**
 * Posts a deal. The event picks the service: 162 adds a business user's deal to an owned
 * company, 165 saves an edited one, and any other event (20) posts a deal for any user.
 */
public class PostDealController extends BaseServiceController {
	private Context mActivity;
	/**
	 * Holds the same value as mEventType and is used only to select the service URL below.
	 */
	private int mEvent;

	public PostDealController(IActionController screen,
			int eventType) {
		super(screen, eventType);
		mActivity = (Context) screen;
		this.mEvent = eventType;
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
				res.setErrorText(mActivity.getResources().getString(
						R.string.network_unavailable));
				responseService(res);
			} else {
				ServiceRequest serviceRq = new ServiceRequest();
				serviceRq.setRequestData(requestData);
				serviceRq.setServiceController(this);
				serviceRq.setDataType(mEventType);
				serviceRq.setPriority((byte) 0);
				serviceRq.setHttpHeaders(API_HEADER_NAMES_ARRAY_2, getApiHeaderValuesArray2());
				serviceRq.setHttpMethod(ServiceRequest.POST);
				// Only the POST controllers here set a timeout; the GET controllers leave the
				// connection's default.
				serviceRq.setRequestTimeOut(180000);
				String url;
				// With event 165, for example, the URL is the edit service plus the parameters for
				// SmeEditDealScreen; any event other than 162 and 165 falls to the last branch.
				if (mEvent == 162) {
					url = "http://api.service.example/restapi/addUserDeal.json" + new GenralRequest(
							mActivity).getDefaultParameterString("SmePostDealScreen");
				} else if (mEvent == 165) {
					url = "http://api.service.example/restapi/editUserDeal.json" + new GenralRequest(
							mActivity).getDefaultParameterString("SmeEditDealScreen");
				} else {
					url = "http://webservice.directory.example/restapi/postDeal.json" + new GenralRequest(
							mActivity).getDefaultParameterString("PostDealScreen");
				}
				Log.d("maxis", "url " + url);
				serviceRq.setUrl(url);

				// requestData must be a JSONObject; anything else throws ClassCastException, which
				// the catch below turns into error 111. getBytes() with no charset encodes the
				// body with the platform default.
				JSONObject dealJson = (JSONObject) requestData;
				serviceRq.setPostData(new ByteArrayEntity(dealJson.toString()
						.getBytes()));
				HttpClientConnection.getInstance().addRequest(
						serviceRq);
			}
		} catch (Throwable e) {
			logRequestException(e, "PostDealController");
			Response res = getErrorResponse(
					mActivity.getResources().getString(
							R.string.internal_error),
					111);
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
			// arg1 starts at 1 so that every path except the single success branch reports
			// failure.
			message.arg1 = 1;

			if (res.isError()) {
				message.obj = res.getErrorText();
			} else {
				try {
					String responseStr = res.getResponseText();
					Log.d("maxis", "PostDealController: " + responseStr);
					ContactUsResponse response = GsonUtil.mapFromJSONHanldeObject(
							responseStr, ContactUsResponse.class);
					if (response != null && response.getResults() != null
							&& !response.getResults().isErrorFromServer()) {
						message.arg1 = 0;
						message.obj = response.getResults().getServerMessage();
					} else if (response != null && response.getResults() != null
							&& !StringUtil.isNullOrEmpty(response.getResults().getServerMessage())) {
						// A server-side failure that comes with a message shows that message; a
						// missing reply, missing Results or empty message falls to internal_error.
						message.obj = response.getResults().getServerMessage();
					} else {
						message.obj = mActivity.getResources().getString(
								R.string.internal_error);
					}
				} catch (Exception e) {
					logResponseException(e, "PostDealController");
					message.obj = mActivity.getResources().getString(
							R.string.internal_error);
				}
			}
			mScreen.setScreenData(message, mEventType, 0L);
		}
	}
}
