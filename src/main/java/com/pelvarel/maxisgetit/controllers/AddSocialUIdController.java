/*
 * Links the user's social accounts on the server with a POST. The body is the request JSON, and
 * the query string carries the user and provider details read from the app's store. requestService
 * checks the connection, builds the URL from endpoint(), encodes the body and queues the request;
 * failures before queuing become error Responses fed to responseService. responseService takes the
 * "Results" object out of the reply, maps it with Gson, and sends the screen one Message with the
 * outcome.
 */
package com.pelvarel.maxisgetit.controllers;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.pelvarel.framework.controller.BaseServiceController;
import com.pelvarel.framework.model.MaxisResponse;
import com.pelvarel.framework.model.Response;
import com.pelvarel.framework.network.HttpClientConnection;
import com.pelvarel.framework.network.HttpHelper;
import com.pelvarel.framework.network.ServiceRequest;
import com.pelvarel.framework.ui.IActionController;
import com.pelvarel.framework.utils.NativeHelper;
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.MaxisStore;
import com.pelvarel.maxisgetit.requests.GenralRequest;
import com.pelvarel.maxisgetit.utils.GsonUtil;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

/**
 * Tells the server which social accounts belong to the signed-in user. The request data is the
 * JSONObject {"provider_data":[{"provider_uid","provider"}, ...]}, posted as it is to endpoint();
 * the user and the sign-in provider go into the query string. The screen gets a Message: arg1 0
 * with the server's MaxisResponse, or arg1 1 with the text to show.
 */
public class AddSocialUIdController extends BaseServiceController {
	private Context mActivity;

	public AddSocialUIdController(IActionController screen, int eventType) {
		super(screen, eventType);
		mActivity = (Context) screen;
	}

	@Override
	public void initService() {

	}

	/**
	 * Being protected and non-final, this can be overridden to return another URL; requestService
	 * reads it once per request.
	 */
	protected String endpoint() {
		return "http://webservice.directory.example/restapi/addSocialUid.json";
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

				// The store supplies the user id, sign-in provider, provider id and social uid for
				// the query string; whatever it holds at call time is what gets sent.
				MaxisStore store = MaxisStore.getStore(mActivity);
				String url = endpoint();
				Log.d("maxis", "url " + url);
				serviceRq.setUrl(HttpHelper.getURLWithPrams(url, new GenralRequest(mActivity).getHeadersWithprovider(
						store.getUserID(), "SocialConnectScreen", store.getProvider(),
						store.getGigyaProviderID(), store.getSocialUID())));
				// The request data must be a JSONObject; any other type throws ClassCastException,
				// which the catch turns into error 111.
				JSONObject postData = (JSONObject) requestData;
				Log.d("maxis", "post data " + postData.toString());
				// The body is the JSON text encoded as UTF-8 bytes; the checked encoding exception
				// from getBytes also lands in the catch.
				serviceRq.setPostData(new ByteArrayEntity(postData.toString().getBytes("UTF-8")));
				HttpClientConnection.getInstance().addRequest(serviceRq);
			}
		} catch (Exception e) {
			logRequestException(e, getClass().getSimpleName());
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
			Response res = (Response) object;
			Message message = new Message();
			message.arg2 = mEventType;
			message.arg1 = 1;

			if (res.isError()) {
				message.obj = res.getErrorText();
			} else {
				try {
					String responseStr = res.getResponseText();
					Log.d("Response String", getClass().getSimpleName() + ": " + responseStr);
					// The reply must be a JSON object containing a "Results" object; if either is
					// missing a JSONException is thrown and the screen gets the internal-error
					// text.
					JSONObject results = new JSONObject(responseStr).getJSONObject("Results");
					MaxisResponse response = GsonUtil.mapFromJSONHanldeObject(
							results.toString(), MaxisResponse.class);
					// Success only when Results maps and is not flagged as a server error; then
					// obj is the mapped object and arg1 becomes 0.
					if (response != null && !response.isErrorFromServer()) {
						message.arg1 = 0;
						message.obj = response;
					} else if (response != null && !StringUtil.isNullOrEmpty(response.getServerMessage())) {
						message.obj = response.getServerMessage();
					} else {
						message.obj = mActivity.getResources().getString(R.string.internal_error);
					}
				} catch (Exception e) {
					logResponseException(e, getClass().getSimpleName());
					message.obj = mActivity.getResources().getString(
							R.string.internal_error);
				}
			}
			mScreen.setScreenData(message, mEventType, 0L);
		}
	}
}
