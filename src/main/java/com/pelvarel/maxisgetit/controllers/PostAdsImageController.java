/*
 * Uploads an image payload as a JSON POST to one of five web-service endpoints chosen by the event
 * type, then turns the reply into a Message for the calling screen. requestService checks
 * connectivity, builds the URL from the event and a screen-specific parameter string from
 * GenralRequest, and queues the request; replies come back to responseService. Three reply shapes
 * are parsed, again chosen by event, and each maps Error_Code 0 to arg1 0 with the parsed object
 * and any other code to arg1 1 with its Error_Message.
 */
package com.pelvarel.maxisgetit.controllers;

import android.content.Context;
import android.os.Message;

import com.google.gson.Gson;
import com.pelvarel.framework.controller.BaseServiceController;
import com.pelvarel.framework.model.Response;
import com.pelvarel.framework.network.HttpClientConnection;
import com.pelvarel.framework.network.ServiceRequest;
import com.pelvarel.framework.ui.IActionController;
import com.pelvarel.framework.utils.NativeHelper;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.model.ImageResults;
import com.pelvarel.maxisgetit.model.classifieds.UploadImageResults;
import com.pelvarel.maxisgetit.model.classifieds.UploadImageResultsValue;
import com.pelvarel.maxisgetit.requests.GenralRequest;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

public class PostAdsImageController extends BaseServiceController {

    private Context mActivity;
    /**
     * Event type kept by this class; it picks both the upload endpoint and the reply shape, so the
     * two branches must be kept in step when an event is added.
     */
    private int event;

    public PostAdsImageController(IActionController screen, int eventType) {
        super(screen, eventType);
        mActivity = (Context) screen;
        event = eventType;
    }

    @Override
    public void initService() {

    }

    @Override
    public void requestService(Object requestData) {

        try {
            // With no connection, error 101 is reported at once and nothing is queued.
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
                serviceRq.setHttpMethod(ServiceRequest.POST);
                // Only this controller among these sets a request timeout, 180000, for the upload.
                serviceRq.setRequestTimeOut(180000);
                String url;
                // Endpoint by event: 144 uploadFile and 143 menuImageUpload use the DealPostScreen
                // parameters, 150, 175 and 176 addTempImage and 161 addUserDealImage use
                // AddAPhotoScreen, and any other event posts to addClassifiedImage with
                // PostAnAdScreen.
                if (event == 144) {
                    url = "https://webservice.classifieds.example/restapi/uploadFile.json"
                            + new GenralRequest(mActivity).getPostAdsParameterString("DealPostScreen");
                } else if (event == 143) {
                    url = "https://webservice.classifieds.example/restapi/menuImageUpload.json"
                            + new GenralRequest(mActivity).getPostAdsParameterString("DealPostScreen");
                } else if (event == 150 || event == 175 || event == 176) {
                    url = "https://webservice.classifieds.example/restapi/addTempImage.json"
                            + new GenralRequest(mActivity).getPostAdsParameterString("AddAPhotoScreen");
                } else if (event == 161) {
                    url = "https://webservice.classifieds.example/restapi/addUserDealImage.json"
                            + new GenralRequest(mActivity).getPostAdsParameterString("AddAPhotoScreen");
                } else {
                    url = "https://webservice.classifieds.example/restapi/addClassifiedImage.json"
                            + new GenralRequest(mActivity).getPostAdsParameterString("PostAnAdScreen");
                }
                serviceRq.setUrl(url);
                // requestData must be a JSONObject; any other type throws ClassCastException,
                // which the catch below reports as error 111. The JSON text is encoded with the
                // platform default charset.
                JSONObject dealJson = (JSONObject) requestData;
                serviceRq.setPostData(new ByteArrayEntity(dealJson.toString().getBytes()));
                HttpClientConnection.getInstance().addRequest(serviceRq);
            }
        } catch (final Throwable e) {
            logRequestException(e, "PostImageController");
            Response res = getErrorResponse(mActivity.getResources().getString(R.string.internal_error), 111);
            responseService(res);
        }
    }

    @Override
    public void responseService(Object object) {
        // The object is cast without a check, so anything other than a Response throws
        // ClassCastException out of this method.
        Response response = (Response) object;
        Message message = new Message();
        message.arg2 = mEventType;
        message.arg1 = 1;

        // An error Response passes its error text to the screen without parsing.
        if (response.isError()) {
            message.obj = response.getErrorText();
        } else {
            try {
                Gson gson = new Gson();
                // Event 143 replies carry Error_Code at the top level (UploadImageResultsValue),
                // 161 likewise in ImageResults, and every other event, 144 included, nests it
                // under getResults(). Error_Code is a string: "0" gives arg1 0 with the parsed
                // object, while "4" gives arg1 1 with Error_Message.
                if (event == 143) {
                    UploadImageResultsValue mUploadImageResultsValue = gson.fromJson(response.getResponseText(), UploadImageResultsValue.class);
                    if (Integer.parseInt(mUploadImageResultsValue.getError_Code()) != 0) {
                        message.obj = mUploadImageResultsValue.getError_Message();
                    } else {
                        message.arg1 = 0;
                        message.obj = mUploadImageResultsValue;
                    }
                } else if (event == 161) {
                    ImageResults mImageValue = gson.fromJson(response.getResponseText(), ImageResults.class);
                    if (Integer.parseInt(mImageValue.getError_Code()) != 0) {
                        message.obj = mImageValue.getError_Message();
                    } else {
                        message.arg1 = 0;
                        message.obj = mImageValue;
                    }
                } else {
                    UploadImageResults uploadImageResults = gson.fromJson(response.getResponseText(), UploadImageResults.class);
                    if (Integer.parseInt(uploadImageResults.getResults().getError_Code()) != 0) {
                        message.obj = uploadImageResults.getResults().getError_Message();
                    } else {
                        message.arg1 = 0;
                        message.obj = uploadImageResults;
                    }
                }

            } catch (Exception e) {
                // If parsing or Integer.parseInt fails, arg1 stays 1 with the internal error text.
                logResponseException(e, "PostImageController");
                message.obj = mActivity.getResources().getString(R.string.internal_error);
            }
        }
        mScreen.setScreenData(message, mEventType, 0);
    }
}
