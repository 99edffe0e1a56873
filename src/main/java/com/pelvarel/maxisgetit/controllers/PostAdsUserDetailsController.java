/*
 * Sends a classified ad as a JSON POST and reports the outcome to the calling screen. Event 142
 * goes to the edit endpoint and any other event to the add endpoint. requestService keeps the
 * request JSON in jsonObject, builds the URL with GenralRequest's PostAnAdScreen parameters and
 * queues it. The reply comes back through responseService, which parses it as EditClassifiedModel
 * and sends a Message whose arg1 is 0 on success and 1 otherwise.
 */
package com.pelvarel.maxisgetit.controllers;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.pelvarel.framework.controller.BaseServiceController;
import com.pelvarel.framework.model.Response;
import com.pelvarel.framework.network.HttpClientConnection;
import com.pelvarel.framework.network.ServiceRequest;
import com.pelvarel.framework.ui.IActionController;
import com.pelvarel.framework.utils.NativeHelper;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.model.classifieds.EditClassifiedModel;
import com.pelvarel.maxisgetit.requests.GenralRequest;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

public class PostAdsUserDetailsController extends BaseServiceController {

    private Context mActivity;
    /**
     * Holds the body of the most recent request; it is set only on the branch that builds a
     * request and stays null if none was built.
     */
    JSONObject jsonObject;
    /**
     * Own copy of the event type; it selects edit versus add, while the inherited mEventType tags
     * the request and the Message.
     */
    int eventType;
    private static final String TAG = "PostAdsUserDetailsController";

    public PostAdsUserDetailsController(IActionController screen, int eventType) {
        super(screen, eventType);
        mActivity = (Context) screen;
        this.eventType = eventType;
    }

    @Override
    public void initService() {

    }

    @Override
    public void requestService(Object requestData) {

        try {
            // With no connection, error 101 goes to responseService right away and nothing is
            // queued.
            if (!NativeHelper.isDataConnectionAvailable(mActivity)) {
                Response res = new Response();
                res.setErrorCode(101);
                res.setErrorText(mActivity.getResources().getString(R.string.network_unavailable));
                responseService(res);
            } else {
                ServiceRequest serviceRq = new ServiceRequest();
                serviceRq.setRequestData(requestData);
                serviceRq.setServiceController(this);
                serviceRq.setDataType(mEventType);
                serviceRq.setPriority((byte) 0);
                serviceRq.setHttpHeaders(API_HEADER_NAMES_ARRAY_2, getApiHeaderValuesArray2());
                // requestData must be a JSONObject; otherwise ClassCastException is caught below
                // and reported as error 111. The body is the JSON text in the platform default
                // charset.
                jsonObject = (JSONObject) requestData;
                ByteArrayEntity postData = new ByteArrayEntity(jsonObject.toString().getBytes());
                serviceRq.setPostData(postData);

                GenralRequest genralRequest = new GenralRequest(mActivity);
                String url;
                // Event 142 edits an existing ad and every other event adds a new one; both send
                // the same PostAnAdScreen parameters and the same body format.
                if (eventType == 142) {
                    url = "https://webservice.classifieds.example/restapi/editClassified.json"
                            + genralRequest.getPostAdsParameterString("PostAnAdScreen");
                } else {
                    url = "https://webservice.classifieds.example/restapi/addClassified.json"
                            + genralRequest.getPostAdsParameterString("PostAnAdScreen");
                }
                Log.d("maxis", "@Awd::URL: " + url);
                Log.d("json", "@Awd::JSON: " + jsonObject.toString());
                serviceRq.setUrl(url);
                serviceRq.setHttpMethod(ServiceRequest.POST);
                HttpClientConnection.getInstance().addRequest(serviceRq);
            }
        } catch (Exception e) {
            logRequestException(e, "PostAdsUserDetailsController");
            Response res = getErrorResponse(mActivity.getResources().getString(R.string.internal_error), 111);
            responseService(res);
        }
    }

    @Override
    public void responseService(Object object) {
        // Unchecked cast: a non-Response object throws ClassCastException from this method.
        Response response = (Response) object;
        Message message = new Message();
        message.arg2 = mEventType;
        message.arg1 = 1;

        // An error Response skips parsing, and its error text goes to the screen as is.
        if (response.isError()) {
            message.obj = response.getErrorText();
        } else {
            try {
                Log.d("Controller", "@Awd::Get Response: " + response.getResponseText());
                String responseText = response.getResponseText();
                Gson gson = new Gson();

                EditClassifiedModel mPostAdsModel = gson.fromJson(responseText, EditClassifiedModel.class);

                // An Error_Code of 0 is success, and the screen gets getResults(), not the whole
                // model. Other codes pass Error_Message as text. A null or non-numeric code
                // throws, leaving arg1 at 1 and obj set to the internal error text.
                if (Integer.parseInt(mPostAdsModel.getResults().getError_Code()) != 0) {
                    message.obj = mPostAdsModel.getResults().getError_Message();
                } else {
                    message.arg1 = 0;
                    message.obj = mPostAdsModel.getResults();
                }
            } catch (Exception e) {
                logResponseException(e, "EditProfileController");
                message.obj = mActivity.getResources().getString(R.string.internal_error);
            }
        }

        mScreen.setScreenData(message, mEventType, 0);
    }
}
