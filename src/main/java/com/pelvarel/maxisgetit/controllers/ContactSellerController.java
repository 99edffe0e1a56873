/*
 * Sends a contact or help form to the server and hands the outcome to the calling screen.
 * requestService posts the given JSONObject to an endpoint chosen by the constructor's event type,
 * then queues it on the shared HttpClientConnection. The reply comes back through responseService,
 * which parses it and sends the screen a Message: arg2 is the event type, arg1 is 0 for success or
 * 1 for failure, and obj is the text to show. Offline checks and request exceptions also call
 * responseService, so the screen gets a Message in those cases too.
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

public class ContactSellerController extends BaseServiceController {
	/**
	 * The screen cast to a Context; it is used for the connection check, string resources and the
	 * default request parameters.
	 */
	private Context mActivity;
	/**
	 * The event type given to the constructor, kept here only to choose the endpoint URL in
	 * requestService.
	 */
	private int mEvent;
	
	public ContactSellerController(IActionController screen,
			int eventType) {
		super(screen, eventType);
		// The screen must also be a Context, or this cast throws before the controller can be
		// used.
		mActivity = (Context) screen;
		this.mEvent = eventType;
	}

	@Override
	public void initService() {

	}

	@Override
	public void requestService(Object requestData) {
		try {
			// When there is no connection, nothing is queued; an error Response with code 101 goes
			// straight to responseService, which shows its text.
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
				// Each request allows 180000 for its timeout.
				serviceRq.setRequestTimeOut(180000);
				// For an event type not listed below, the URL stays an empty string.
				String url ="";
				// the event type selects the endpoint and the screen name sent with it
				if(mEvent==89){
					url = "http://webservice.directory.example/restapi/contactSeller.json" + new GenralRequest(
			        		mActivity).getDefaultParameterString("ContactSellerScreen");
				
				}else if(mEvent==90){
					// Events 90, 100 and 99 share this endpoint and differ only in the screen name
					// passed to getDefaultParameterString.
					url = "http://webservice.directory.example/restapi/helpUs.json" + new GenralRequest(
			        		mActivity).getDefaultParameterString("ContactUsScreen");
				}else if(mEvent==100){
					url = "http://webservice.directory.example/restapi/helpUs.json" + new GenralRequest(
			        		mActivity).getDefaultParameterString("FeedbackScreen");
				}else if(mEvent==99){
					url = "http://webservice.directory.example/restapi/helpUs.json" + new GenralRequest(
			        		mActivity).getDefaultParameterString("HelpScreen");
				}else if(mEvent==157){
					url = "http://webservice.directory.example/restapi/domainRegister.json" + new GenralRequest(
			        		mActivity).getDefaultParameterString("mynicRegistrationScreen");
				}
				Log.d("maxis", "url "+url);
				serviceRq.setUrl(url);
				
				// requestData must be a JSONObject; anything else throws here and ends in the
				// catch below with error 111.
				JSONObject dealJson = (JSONObject) requestData;
				
				Log.d("maxis", "post data"+dealJson.toString());
				// The JSON text is turned into bytes with the platform default charset and sent as
				// the POST body.
				serviceRq.setPostData(new ByteArrayEntity(dealJson.toString()
						.getBytes()));
				HttpClientConnection.getInstance().addRequest(
						serviceRq);
			}
		} catch (Throwable e) {
			// Throwable is caught, not just Exception, so even an Error becomes an internal-error
			// reply for the screen.
			logRequestException(e, "ContactSellerController");
			Response res = getErrorResponse(
					mActivity.getResources().getString(
							R.string.internal_error),
					111);
			responseService(res);
		}
		
	}

	@Override
	public void responseService(Object object) {

		
		if (object instanceof Response) {
			Message message = new Message();
			message.arg2 = mEventType;
			message.arg1 = 1;

			// offline or no usable reply: its error text goes to the screen, there is no body to read
			if (((Response) object).isError()) {
				message.obj = ((Response) object).getErrorText();
				mScreen.setScreenData(message, mEventType, 0L);
				return;
			}
			try {
				String responseStr = ((Response) object).getResponseText();

				ContactUsResponse response = GsonUtil.mapFromJSONHanldeObject(
						responseStr, ContactUsResponse.class);
				Log.i("log", "res"+responseStr);
				// Success needs all four conditions: a parsed body, a results object, no
				// server-side error flag, and a non-empty server message. Only then does arg1
				// become 0.
				if (response != null && response.getResults() != null
						&& !response.getResults().isErrorFromServer()
						&& !StringUtil.isNullOrEmpty(response.getResults()
								.getServerMessage()) ) {
					message.obj = response.getResults().getServerMessage();
					message.arg1 = 0;
				} else {
					// arg1 stays 1, so the screen shows the server's message as a failure.
					message.obj =response.getResults().getServerMessage();
				}
			} catch (Exception e) {
				logResponseException(e, "ContactSellerController");
				message.obj = mActivity.getResources().getString(
						R.string.internal_error);
			}
			mScreen.setScreenData(message, mEventType, 0L);
		}
	
	
	
	}
	
	
}
