/*
 * Fetches a business's image gallery and turns it into a list of image URLs for the screen.
 * requestService copies the company id, category id and type from the CombinedListRequest into the
 * default query parameters and queues a GET. Connectivity and building failures come back as error
 * Responses. responseService maps the reply with Gson, takes one URL per image, and sends a
 * Message whose arg1 is 0 only when at least one image was found.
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
import com.pelvarel.maxisgetit.dao.IconUrl;
import com.pelvarel.maxisgetit.requests.CombinedListRequest;
import com.pelvarel.maxisgetit.requests.GenralRequest;
import com.pelvarel.maxisgetit.response.BusinessDetailImageResponse;
import com.pelvarel.maxisgetit.response.BusinessDetailImages;
import com.pelvarel.maxisgetit.utils.GsonUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Fetches the images of a business (CombinedListRequest: company, category, type). The reply is a
 * Message: arg1 0 with the ArrayList<IconUrl> of the images (the detail image, or the icon when there
 * is none), or 1 with the text of the failure.
 */
public class BusinessDetailImagesController extends BaseServiceController {

	private Context mActivity;

	public BusinessDetailImagesController(IActionController screen, int eventType) {
		super(screen, eventType);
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
			} else {
				CombinedListRequest request = (CombinedListRequest) requestData;
				Hashtable<String, String> params = new GenralRequest(mActivity).getDefaultHeaders("CompanyDetailScreen");
				// Null fields become empty strings, since a Hashtable cannot hold null values.
				params.put("company_id", request.getCompanyId() == null ? "" : request.getCompanyId());
				params.put("category_id", request.getCategoryId() == null ? "" : request.getCategoryId());
				params.put("type", request.getType() == null ? "" : request.getType());
				String url = HttpHelper.getURLWithPrams("http://webservice.directory.example/restapi/getBusinessImages.json", params);
				ServiceRequest serviceRq = new ServiceRequest();
				serviceRq.setRequestData(requestData);
				serviceRq.setServiceController(this);
				serviceRq.setDataType(mEventType);
				serviceRq.setPriority((byte) 0);
				serviceRq.setHttpHeaders(API_HEADER_NAMES_ARRAY_2, getApiHeaderValuesArray2());
				Log.d("maxis", "url " + url);
				serviceRq.setUrl(url);
				serviceRq.setHttpMethod(ServiceRequest.GET);
				HttpClientConnection.getInstance().addRequest(serviceRq);
			}
		} catch (Throwable e) {
			logRequestException(e, "BusinessDetailImagesController");
			responseService(getErrorResponse(mActivity.getResources().getString(R.string.internal_error), 111));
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
				BusinessDetailImageResponse response = GsonUtil.mapFromJSONHanldeObject(res.getResponseText(),
						BusinessDetailImageResponse.class);
				ArrayList<IconUrl> images = new ArrayList<IconUrl>();
				// Any of Results, Images or the image array may be absent; a missing level leaves
				// the list empty.
				if (response != null && response.getResults() != null && response.getResults().getImages() != null
						&& response.getResults().getImages().getImage() != null) {
					for (BusinessDetailImages image : response.getResults().getImages().getImage()) {
						IconUrl iconUrl = new IconUrl();
						// The detail URL wins; an image with an empty detail URL and icon "a.png"
						// yields "a.png", and an image with both empty still adds an entry.
						iconUrl.setDealIconUrl(StringUtil.isNullOrEmpty(image.getDetail_Url()) ? image.getIcon_Url()
								: image.getDetail_Url());
						images.add(iconUrl);
					}
				}
				// An empty list is reported as an error with the no-result text, so arg1 0 always
				// comes with at least one entry.
				if (images.size() > 0) {
					message.arg1 = 0;
					message.obj = images;
				} else {
					message.obj = mActivity.getResources().getString(R.string.no_result_found);
				}
			}
			mScreen.setScreenData(message, mEventType, 0);
		}
	}
}
