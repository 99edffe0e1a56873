/*
 * Runs actions on the user's own classified ads: event 131 stops, 133 starts, 134 reposts and 132
 * deletes. requestService builds a JSON body from the AdlistRequest ids and user identity, then
 * picks the URL and method. Repost goes out as a GET whose parameters carry the first id and the
 * identity. The other actions go out as a POST with the body and identity parameters.
 * responseService passes the raw reply text to the screen without parsing it.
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
import com.pelvarel.maxisgetit.requests.AdlistRequest;
import com.pelvarel.maxisgetit.requests.GenralRequest;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class ClassifiedGenricController extends BaseServiceController {
	private Context mActivity;
	private int mEventType;

	public ClassifiedGenricController(IActionController objController,
			int eventType) {
		super(objController, eventType);
		mActivity = (Context) objController;
		mEventType = eventType;

	}

	@Override
	public void initService() {

	}

	public void requestService(Object object) {
		try {
			if (!NativeHelper.isDataConnectionAvailable(mActivity)) {
				Response res = new Response();
				res.setErrorCode(101);
				res.setErrorText(mActivity.getResources().getString(
						R.string.network_unavailable));
				responseService(res);
				return;
			}
			ServiceRequest serviceRq = new ServiceRequest();
			serviceRq.setRequestData(object);
			serviceRq.setServiceController(this);
			serviceRq.setDataType(mEventType);
			serviceRq.setPriority((byte) 0);
			serviceRq.setHttpHeaders(API_HEADER_NAMES_ARRAY_2,
					getApiHeaderValuesArray2());

			// The object must be an AdlistRequest with a non-null id list. Otherwise the cast or
			// the loop below throws, and the catch reports internal_error.
			AdlistRequest addABusinessRequest = (AdlistRequest) object;
			JSONObject jsonObject = new JSONObject();

			JSONArray catidList = new JSONArray();

			// Ids are added to the array in list order. An empty list sends an empty array for the
			// POST actions, but for 134 the get(0) below throws IndexOutOfBoundsException and the
			// screen receives internal_error.
			for (String catid : addABusinessRequest.getClassifiedIds()) {
				catidList.put(catid);
			}

			jsonObject.put("classified_ids", catidList);
			// When provider is null or empty, the request's uid is sent. Otherwise uid is sent as
			// an empty string. social_uid, provider_uid and provider are sent in both cases.
			if (StringUtil.isNullOrEmpty(addABusinessRequest.getProvider())) {
				jsonObject.put("uid", addABusinessRequest.getUid());
				jsonObject.put("social_uid",
						addABusinessRequest.getSocial_uid());
				jsonObject.put("provider_uid",
						addABusinessRequest.getProvider_uid());
				jsonObject
						.put("provider", addABusinessRequest.getProvider());
			} else {
				jsonObject.put("uid", "");
				jsonObject.put("social_uid",
						addABusinessRequest.getSocial_uid());
				jsonObject.put("provider_uid",
						addABusinessRequest.getProvider_uid());
				jsonObject
						.put("provider", addABusinessRequest.getProvider());
			}

			serviceRq.setPostData(new ByteArrayEntity(jsonObject.toString()
					.getBytes()));

			// 131 stop, 133 start, 134 repost, 132 delete
			String url = "";
			// Any event other than these four leaves url empty, and it is still passed on to build
			// the request below.
			if (mEventType == 131) {
				url = "http://api.service.example/restapi/stopMyClassified.json";
			} else if (mEventType == 133) {
				url = "http://api.service.example/restapi/startMyClassified.json";
			} else if (mEventType == 134) {
				url = "http://api.service.example/restapi/repostClassified.json";
			} else if (mEventType == 132) {
				url = "http://api.service.example/restapi/deleteMyClassified.json";
			}

			// mAdlisting is the same request object cast a second time, so both names refer to one
			// AdlistRequest.
			AdlistRequest mAdlisting = (AdlistRequest) object;

			GenralRequest baseReq = new GenralRequest(mActivity);
			// Repost sends only the first classified id. With ids [a, b], only a goes into the
			// parameters, along with uid, social_uid and provider.
			if (mEventType == 134) {

				url = "http://api.service.example/restapi/repostClassified.json";
				serviceRq
				.setHttpMethod(ServiceRequest.GET);

				serviceRq.setUrl(HttpHelper.getURLWithPrams(url,
						baseReq.getHeadersWithUIDandProvider(addABusinessRequest
								.getClassifiedIds().get(0),
								addABusinessRequest.getUid(),
								addABusinessRequest.getSocial_uid(),
								addABusinessRequest.getProvider())));

				serviceRq
				.setHttpMethod(ServiceRequest.GET);

			} else {
				serviceRq.setUrl(HttpHelper.getURLWithPrams(url,
						baseReq.getHeadersWithprovider(mAdlisting.getUid(),"MyClassifiedScreen", mAdlisting.getProvider(),mAdlisting.getProvider_uid(), mAdlisting.getSocial_uid())));
				
				// The other actions build their parameters with the screen name
				// "MyClassifiedScreen" and send the JSON body set above as POST data.
				serviceRq.setHttpMethod(ServiceRequest.POST);
			}

			
			Log.d("maxis", "url " + url);
			Log.d("maxis", "jsonObject " + jsonObject.toString());
			// The request is queued only after the URL and method are both set, and it calls back
			// into responseService.
			HttpClientConnection.getInstance().addRequest(serviceRq);

		} catch (Exception e) {
			logRequestException(e, "ClassifiedListController");
			Response res = getErrorResponse(
					mActivity.getResources().getString(R.string.internal_error),
					111);
			responseService(res);
		}
	}

	public void responseService(Object object) {
		// Unlike the request path, there is no instanceof check. A non-Response object throws
		// ClassCastException here, and this method does not catch it.
		Response response = (Response) object;
		Message message = new Message();
		message.arg2 = mEventType;
		message.arg1 = 1; // 1 for Error, 0 for Success
		// On error obj is the error text, and on success it is the raw reply String. The screen
		// sees a String either way and must read arg1, which is 0 for success and 1 for error, to
		// tell them apart.
		if (response.isError()) {
			message.obj = response.getErrorText();
		} else {
			String responseStr = ((Response) object).getResponseText();
			message.arg1 = 0;
			message.obj = responseStr;
		}
		mScreen.setScreenData(message, mEventType, 0);
	}
}
