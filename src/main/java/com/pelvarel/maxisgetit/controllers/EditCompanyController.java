/*
 * Saves edits to a company's details and reports whether the server accepted them. requestService
 * posts the text of requestData, with the MyCompanyScreen default parameters added to the URL, and
 * queues the request on HttpClientConnection. responseService reads the reply as
 * UploadImageResults. It sends the screen a Message whose arg1 is 0 only when the server's error
 * code parses to 0, and whose obj holds a message text in every case.
 */
package com.pelvarel.maxisgetit.controllers;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.pelvarel.framework.controller.BaseServiceController;
import com.pelvarel.framework.model.Response;
import com.pelvarel.framework.network.HttpClientConnection;
import com.pelvarel.framework.network.HttpHelper;
import com.pelvarel.framework.network.ServiceRequest;
import com.pelvarel.framework.ui.IActionController;
import com.pelvarel.framework.utils.NativeHelper;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.model.classifieds.UploadImageResults;
import com.pelvarel.maxisgetit.requests.GenralRequest;

import org.apache.http.entity.ByteArrayEntity;

public class EditCompanyController  extends BaseServiceController{
	private Context mActivity;
	/**
	 * Holds the constructor's event type; the methods below read mEventType instead.
	 */
	private int eventType;

	public EditCompanyController(IActionController screen, int eventType) {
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
			// Offline: an error Response with code 101 is passed directly to responseService
			// instead of queuing a request.
			if (!NativeHelper.isDataConnectionAvailable(mActivity)) {
				Response res = new Response();
				res.setErrorCode(101);
				res.setErrorText(mActivity.getResources().getString(R.string.network_unavailable));
				responseService(res);
			} else {
				ServiceRequest serviceRq = new ServiceRequest();
				serviceRq.setServiceController(this);
				serviceRq.setDataType(mEventType);
				serviceRq.setPriority((byte) 0);
				serviceRq.setHttpHeaders(API_HEADER_NAMES_ARRAY_2, getApiHeaderValuesArray2());
				// The body is requestData.toString() encoded with the default charset, so a
				// JSONObject is sent as its JSON text; a null requestData throws and ends in the
				// catch as error 111.
				serviceRq.setPostData(new ByteArrayEntity(
						requestData.toString().getBytes()));
				String url = "http://webservice.directory.example/restapi/editCompanyDetail.json";
				serviceRq.setUrl(url);
				GenralRequest genralRequest  = new GenralRequest(
						mActivity);
				// This replaces the bare URL set just above with one that carries the
				// MyCompanyScreen default headers as parameters, built by
				// HttpHelper.getURLWithPrams.
				serviceRq.setUrl(HttpHelper.getURLWithPrams(url,genralRequest.getDefaultHeaders("MyCompanyScreen")));
				Log.d("maxis", "url "+serviceRq.getUrl());
				serviceRq.setHttpMethod(ServiceRequest.POST);
				HttpClientConnection.getInstance().addRequest(
						serviceRq);
			}
		} catch (Exception e) {
			logRequestException(e, "EditCompanyController");
			Response res = getErrorResponse(mActivity.getResources().getString(R.string.internal_error),
					111);
			responseService(res);
		}
	}

	@Override
	public void responseService(Object object) {
		 // object must be a Response, because this cast sits outside any try block.
		 Response response = (Response)object;
         Message message = new Message();
         message.arg2 = mEventType;
         message.arg1 = 1;

         if (response.isError()) {
             message.obj =  response.getErrorText();
         }
         else {
             try {

            	 Gson gson = new Gson();
            	 
            	 UploadImageResults uploadImageResults = gson.fromJson(response.getResponseText(), UploadImageResults.class);
            	 // The error code arrives as a string: "0" means success, while for example "3"
            	 // keeps arg1 at 1. Text that is not a number throws NumberFormatException and
            	 // gives the internal-error message.
            	 if((Integer.parseInt(uploadImageResults.getResults().getError_Code()) != 0 )){
            		 message.obj = uploadImageResults.getResults().getError_Message();
            	 }
            	 else{
            		 message.arg1 = 0;
                	 // Both branches put the server's error message in obj, so the screen can tell
                	 // success from failure only by arg1.
                	 message.obj = uploadImageResults.getResults().getError_Message();
            	 }
            	
                 
             }
             catch (Exception e) {
            	 logResponseException(e, "FindItAddAPhotoController");
            	 message.obj = mActivity.getResources().getString(R.string.internal_error);
             }
         }
         mScreen.setScreenData(message, mEventType, 0L);
	}

	
}
