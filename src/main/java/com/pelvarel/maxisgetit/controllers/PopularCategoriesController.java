/*
 * Fetches the popular search categories from the web service and hands them to the calling screen.
 * requestService rations the call with counters kept in AppSharedPreference, checks connectivity,
 * then queues a GET whose URL carries the GPS default parameters; replies come back through
 * responseService. responseService parses the reply, publishes the names as a comma-joined string
 * on FindItMainActivity.mStore and, for that activity, as a list on MyApplication, records the
 * sync point in catLastUpdated, and reports through a Message whose arg1 is 0 for success and 1
 * otherwise.
 */
package com.pelvarel.maxisgetit.controllers;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.pelvarel.framework.controller.BaseServiceController;
import com.pelvarel.framework.db.MyApplication;
import com.pelvarel.framework.model.Response;
import com.pelvarel.framework.network.HttpClientConnection;
import com.pelvarel.framework.network.HttpHelper;
import com.pelvarel.framework.network.ServiceRequest;
import com.pelvarel.framework.ui.IActionController;
import com.pelvarel.framework.utils.NativeHelper;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.requests.GenralRequest;
import com.pelvarel.maxisgetit.response.PopularCategoriesRecord;
import com.pelvarel.maxisgetit.response.PopularCategoriesResponse;
import com.pelvarel.maxisgetit.service.AppSharedPreference;
import com.pelvarel.maxisgetit.ui.activities.FindItMainActivity;
import com.pelvarel.maxisgetit.utils.GsonUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class PopularCategoriesController extends BaseServiceController {

    /**
     * The screen passed to the constructor, cast to Context; the constructor throws
     * ClassCastException if the screen is not a Context.
     */
    private Context mActivity;
    private int mEventType;

    public PopularCategoriesController(IActionController screen, int eventType) {
        super(screen, eventType);
        mActivity = (Context) screen;
        mEventType = eventType;
    }

    @Override
    public void initService() {

    }

    @Override
    public void requestService(Object requestData) {

        try {
            // While the stored popularCatCount is below 5 the call always goes ahead and raises
            // the count by one (3 becomes 4). Once it reaches 5, the call is skipped when
            // currentCatTimeStamp is greater than catLastUpdated. With both unset they share the
            // same default and are equal, so the request goes ahead.
            if (AppSharedPreference.getInt("popularCatCount", 0, MyApplication.getAppContext()) < 5) {
                AppSharedPreference.putInt("popularCatCount", AppSharedPreference.getInt("popularCatCount", 0, MyApplication.getAppContext()) + 1, MyApplication.getAppContext());
            } else if (AppSharedPreference.getLong("currentCatTimeStamp", 1431053450, MyApplication.getAppContext()) > AppSharedPreference.getLong("catLastUpdated", 1431053450, MyApplication.getAppContext())) {
                // An early return sends no Message, so the screen gets no callback for this call.
                return;
            }

            // Without a data connection nothing is queued, and error 101 with the
            // network_unavailable text goes straight to responseService on the calling thread.
            if (!NativeHelper.isDataConnectionAvailable(mActivity)) {
                Response res = new Response();
                res.setErrorCode(101);
                res.setErrorText(mActivity.getResources().getString(R.string.network_unavailable));
                responseService(res);
            } else {
                GenralRequest genralRequest = new GenralRequest(mActivity);
                Hashtable<String, String> urlParams = genralRequest.getDefaultHeadersWithGPS();

                ServiceRequest serviceRq = new ServiceRequest();
                serviceRq.setRequestData(requestData);
                serviceRq.setServiceController(this);
                serviceRq.setDataType(mEventType);
                serviceRq.setPriority((byte) 0);
                serviceRq.setHttpHeaders(API_HEADER_NAMES_ARRAY_2, getApiHeaderValuesArray2());

                String url = "https://webservice.classifieds.example/restapi/getPopularSearches.json";
                Log.d("maxis", "url " + url);
                // The default parameters from GenralRequest are combined into the URL by
                // HttpHelper, while the HTTP headers come from API_HEADER_NAMES_ARRAY_2 above.
                serviceRq.setUrl(HttpHelper.getURLWithPrams(url, urlParams));
                serviceRq.setHttpMethod(ServiceRequest.GET);
                HttpClientConnection.getInstance().addRequest(serviceRq);
            }

        } catch (Exception e) {
            // Any exception while building the request reaches the screen as error 111 with the
            // internal_error text, through the same responseService path.
            logRequestException(e, "PopularCategoriesController");
            Response res = getErrorResponse(mActivity.getResources().getString(R.string.internal_error), 111);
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

            try {

                String responseStr = res.getResponseText();
                Log.d("Response String", "PopularCategoriesController: " + responseStr);
                PopularCategoriesResponse response = GsonUtil.mapFromJSONHanldeObject(responseStr, PopularCategoriesResponse.class);
                // Success needs every level of the parsed reply present and at least one record;
                // an empty record list falls through to the no_result_found text.
                if (null != response && null != response.getResults() && null != response.getResults().getRecord() && response.getResults().getRecord().size() > 0) {
                    message.arg1 = 0;
                    message.obj = response;

                    // Names are joined with commas and no trailing comma: records A, B, C give
                    // "A,B,C", and a single record gives just its name.
                    String categories = "";
                    List<PopularCategoriesRecord> mPopRecList = response.getResults().getRecord();
                    for (int i = 0; i < mPopRecList.size(); i++) {
                        if (i == mPopRecList.size() - 1) {
                            categories += mPopRecList.get(i).getCategoryName();
                        } else {
                            categories = categories + mPopRecList.get(i).getCategoryName() + ",";
                        }
                        Log.d("maxis", "PopularCategoriesController: " + mPopRecList.get(i).getCategoryName());
                    }
                    FindItMainActivity.mStore.setPopularCategoryList(categories);

                    // Copies currentCatTimeStamp into catLastUpdated so the two are equal after a
                    // successful fetch; once the count limit is reached, requestService then lets
                    // requests through until currentCatTimeStamp changes.
                    AppSharedPreference.putLong("catLastUpdated", AppSharedPreference.getLong("currentCatTimeStamp", 1431053450, MyApplication.getAppContext()), MyApplication.getAppContext());

                } else {
                    message.obj = mActivity.getResources().getString(R.string.no_result_found);
                }

                // The list copy is made only for a FindItMainActivity screen; response is non-null
                // here because arg1 is 0 only after the checks above passed.
                if (message.arg1 == 0 && (Activity) mActivity instanceof FindItMainActivity) {
                    // The static list is replaced, not appended to, on each response with records.
                    MyApplication.popularCategoryList = new ArrayList<String>();
                    for (PopularCategoriesRecord record : response.getResults().getRecord()) {
                        Log.d("maxis", "PopularCategoriesController: " + record.getCategoryName() + MyApplication.popularCategoryList.size());
                        MyApplication.popularCategoryList.add(record.getCategoryName());
                        Log.d("maxis", "PopularCategoriesController: " + record.getCategoryName() + MyApplication.popularCategoryList.size());
                    }
                }

            } catch (Exception e) {
                logResponseException(e, "PopularCategoriesController");
                message.obj = mActivity.getResources().getString(R.string.internal_error);
            }
            // Every Response, parsed or not, ends in exactly one setScreenData call carrying the
            // Message and the event type.
            mScreen.setScreenData(message, mEventType, 0);
        }
    }
}
