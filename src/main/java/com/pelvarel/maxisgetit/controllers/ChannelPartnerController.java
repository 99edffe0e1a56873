/*
 * Posts a channel-partner enquiry as JSON and reports the outcome to the screen. requestService
 * checks connectivity and builds the body from a ChannelPartnerRequest. It then appends
 * GenralRequest's default parameters for "AddChannelPartner" to the URL and queues the POST with
 * this controller as callback. responseService maps the reply to AddChannelPartnerResponse and
 * sets arg1 to 0 or 1, with text in obj.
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
import com.pelvarel.maxisgetit.requests.ChannelPartnerRequest;
import com.pelvarel.maxisgetit.requests.GenralRequest;
import com.pelvarel.maxisgetit.response.AddChannelPartnerResponse;
import com.pelvarel.maxisgetit.utils.GsonUtil;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

public class ChannelPartnerController extends BaseServiceController {
	private Context mContext;

	public ChannelPartnerController(IActionController objController, int eventType) {
		super(objController, eventType);
		// No event type is stored here, so the request and the Message rely on the inherited
		// mEventType.
		mContext = (Context) objController;

	}

	@Override
	public void initService() {

	}

	public void requestService(Object object) {
		try {
			// Without a connection, a code 101 Response is reported at once and no request is
			// built.
			if (!NativeHelper.isDataConnectionAvailable(mContext)) {
				Response res = new Response();
				res.setErrorCode(101);
				res.setErrorText(mContext.getResources().getString(
						R.string.network_unavailable));
				responseService(res);
				return;
			}
			ServiceRequest serviceRq = new ServiceRequest();
			serviceRq.setRequestData(object);
			serviceRq.setServiceController(this);
			serviceRq.setDataType(mEventType);
			serviceRq.setPriority((byte) 0);
			serviceRq.setHttpHeaders(API_HEADER_NAMES_ARRAY_2,getApiHeaderValuesArray2());

		 	String url = "http://api.service.example/restapi/saveChannelPrtnerEnquiry.json";

			Log.d("maxis", "url " + url);

			JSONObject jsonObject = new JSONObject();

			// The object must be a ChannelPartnerRequest, otherwise the cast throws and the screen
			// receives internal_error.
			ChannelPartnerRequest addABusinessRequest = (ChannelPartnerRequest) object;
			// name is put without the "" prefix, so a null name drops the key, while the other
			// four fields are sent as the text "null".
			jsonObject.put("name", addABusinessRequest.getName());
			jsonObject.put("email", "" + addABusinessRequest.getEmail());
			jsonObject.put("phone", ""+ addABusinessRequest.getPhone());
			jsonObject.put("company",  ""+addABusinessRequest.getCompany());
			jsonObject.put("no_of_sales_staff", ""+ addABusinessRequest.getNo_of_sales_staff());
			
			serviceRq.setPostData(new ByteArrayEntity(jsonObject.toString().getBytes()));
			
			GenralRequest genralRequest = new GenralRequest(mContext);
			
			serviceRq.setUrl(url+genralRequest.getDefaultParameterString("AddChannelPartner"));
			serviceRq.setHttpMethod(ServiceRequest.POST);
			// Any exception before this line means nothing is queued, and the catch reports the
			// failure instead.
			HttpClientConnection.getInstance().addRequest(serviceRq);

		} catch (Exception e) {
			logRequestException(e, "ChannelPartnerController");
			Response res = getErrorResponse(mContext.getResources().getString(R.string.internal_error),111);
			responseService(res);
		}
	}

	public void responseService(Object object) {
		if (object instanceof Response) {
			Message message = new Message();
			message.arg2 = mEventType;
			message.arg1 = 1; // 1 for Error, 0 for Success

			try {
				
				String responseStr = ((Response) object).getResponseText();
				AddChannelPartnerResponse responseObject = GsonUtil
						.mapFromJSONHanldeObject(responseStr, AddChannelPartnerResponse.class);
				// The transport error text is checked first. A reply that did not map then gives
				// internal_error, and a server-flagged reply gives its own message.
				if (((Response) object).isError()) {
					message.obj = ((Response) object).getErrorText();
				} else if (responseObject == null || responseObject.isErrorFromServer()) {
					message.obj = responseObject != null ? responseObject.getError_Message()
							: mContext.getResources().getString(R.string.internal_error);
				} else {
					// On success obj is also a String, the server message, so the screen must read
					// arg1 to tell success from failure.
					message.obj = responseObject.getError_Message();
					message.arg1 = 0;
				}

			} catch (Exception e) {
				logResponseException(e, "ContactSellerController");
				message.obj = mContext.getResources().getString(
						R.string.internal_error);
			}
			// Every Response, whether success or failure, ends in exactly one setScreenData call.
			mScreen.setScreenData(message, mEventType, 0);
		}
	}
}
