/*
 * Keeps the local classified group and category table in step with the web service. requestService
 * sends the stored classifiedLastUpdated value through GenralRequest's DB-update parameters in a
 * GET. responseService reads the reply as a CategoryDeltaResponse and runs six delta sections
 * against ClassifiedTable, each with a fresh table object built from the application context. A
 * single appliedInFull flag, shared by all sections, decides whether classifiedLastUpdated moves
 * forward, so a delta that fails in part is requested again from the old point next time.
 */
package com.pelvarel.maxisgetit.controllers;

import android.content.Context;
import android.database.SQLException;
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
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.SubCategory;
import com.pelvarel.maxisgetit.db.ClassifiedTable;
import com.pelvarel.maxisgetit.requests.GenralRequest;
import com.pelvarel.maxisgetit.response.dbdelta.category.CategoryDeltaResponse;
import com.pelvarel.maxisgetit.service.AppSharedPreference;
import com.pelvarel.maxisgetit.utils.GsonUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Pulls changes to classified groups and categories made since classifiedLastUpdated and applies
 * them to ClassifiedTable. The screen is then told by a Message (arg1 0 when the table was brought
 * up to date, 1 with the error text otherwise).
 */
public class UpdateAdvertGroupAndCategoryController extends BaseServiceController {
    /**
     * The screen from the constructor, cast to Context and used for connectivity checks,
     * GenralRequest and string resources; the database work uses the application context instead.
     */
    private Context mActivity;
    /**
     * Event type copied into both the request and the Message's arg2.
     */
    private int mEventType;

    public UpdateAdvertGroupAndCategoryController(IActionController screen, int eventType) {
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
                // Without a data connection, error 101 goes straight to responseService and
                // nothing is queued.
                if (!NativeHelper.isDataConnectionAvailable(mActivity)) {
                    Response res = new Response();
                    res.setErrorCode(101);
                    res.setErrorText(mActivity.getResources().getString(R.string.network_unavailable));
                    responseService(res);
                } else {
                    GenralRequest genralRequest = new GenralRequest(mActivity);
                    // The sync point is sent as the decimal string of the stored long. Before the
                    // first full sync the default 1431053450 is sent, and a partial sync leaves
                    // the value unchanged, so the same value is sent again.
                    Hashtable<String, String> urlParams = genralRequest.getDBUpdateHeader(String.valueOf(AppSharedPreference
							.getLong("classifiedLastUpdated", 1431053450, MyApplication.getAppContext())));

                    ServiceRequest serviceRq = new ServiceRequest();
                    serviceRq.setRequestData(requestData);
                    serviceRq.setServiceController(this);
                    serviceRq.setDataType(mEventType);
                    serviceRq.setPriority((byte) 0);
                    serviceRq.setHttpHeaders(API_HEADER_NAMES_ARRAY_2, getApiHeaderValuesArray2());

                    String url = "https://webservice.classifieds.example/restapi/getUpdatedAdvertGroupAndCategory.json";
                    Log.d("maxis", "url " + url);
                    // The parameters from getDBUpdateHeader are combined into the URL by
                    // HttpHelper, while the HTTP headers come from API_HEADER_NAMES_ARRAY_2.
                    serviceRq.setUrl(HttpHelper.getURLWithPrams(url, urlParams));
                    serviceRq.setHttpMethod(ServiceRequest.GET);
                    HttpClientConnection.getInstance().addRequest(serviceRq);
                }
            } catch (final Exception e) {
                // Any exception while building the request becomes error 111 with the
                // internal_error text.
                logRequestException(e, "UpdateAdvertGroupAndCategoryController");
                Response res = getErrorResponse(mActivity.getResources().getString(R.string.internal_error), 111);
                responseService(res);
            }
    }

    @Override
    public void responseService(Object object) {
        // Non-Response objects are ignored.
        if (object instanceof Response) {
            Response res = (Response) object;
            Message message = new Message();
            message.arg2 = mEventType;
            message.arg1 = 1;

            try {
                String responseStr = res.getResponseText();
                Log.d("Response String", "UpdateAdvertGroupAndCategoryController: " + responseStr);
                CategoryDeltaResponse response = GsonUtil.mapFromJSONHanldeObject(responseStr, CategoryDeltaResponse.class);
                // Deltas are applied in a fixed order: inserts, then updates, then deletes, with
                // groups before categories in each. A null response, null results or an error code
                // skips all of them.
                if (null != response && null != response.getResults() && response.getResults().getErrorCode() == 0) {
                    // Starts true and is ANDed with every insert, update and delete status; one
                    // false status or one caught SQLException makes it false. Example: statuses
                    // true, false, true give false, and the remaining sections still run.
                    boolean appliedInFull = true;
		// for inserting new rows
                    if (null != response.getResults().getNew() && null != response.getResults().getNew().getGroups() && null != response.getResults().getNew().getGroups().getGroup() && response.getResults().getNew().getGroups().getGroup().size() > 0) {
                        // The cast needs the parsed list to be an ArrayList; any other List type
                        // throws ClassCastException, which the outer catch handles.
                        ArrayList<SubCategory> groupInsertDelta = (ArrayList<SubCategory>) response.getResults().getNew().getGroups().getGroup();
                        try {
                            ClassifiedTable classifiedTable = new ClassifiedTable((MyApplication) MyApplication.getAppContext());
                            // New groups go in as one batch with one status for the whole list,
                            // unlike updates and deletes, which run one row at a time.
                            boolean status = classifiedTable.insert(groupInsertDelta);
                            Log.e("DB::classified Table Insert",""+status);
                            appliedInFull &= status;
                        } catch (SQLException e) {
                            e.printStackTrace();
                            appliedInFull = false;
                        }
                    }
                    // New categories go in as their own batch with a separate status, so a failed
                    // group batch does not keep them out.
                    if (null != response.getResults().getNew() && null != response.getResults().getNew().getCategories() && null != response.getResults().getNew().getCategories().getCategory() && response.getResults().getNew().getCategories().getCategory().size() > 0) {
                        ArrayList<SubCategory> categoryInsertDelta = (ArrayList<SubCategory>) response.getResults().getNew().getCategories().getCategory();
                        try {
                            ClassifiedTable classifiedTable = new ClassifiedTable((MyApplication) MyApplication.getAppContext());
                            boolean status = classifiedTable.insert(categoryInsertDelta);
                            Log.e("DB::classified Table Insert", ""+status);
                            appliedInFull &= status;
                        } catch (SQLException e) {
                            e.printStackTrace();
                            appliedInFull = false;
                        }
                    }
		
                    // for modify data
                    if (null != response.getResults().getModified() && null != response.getResults().getModified().getGroups() && null != response.getResults().getModified().getGroups().getGroup() && response.getResults().getModified().getGroups().getGroup().size() > 0) {

                        // Each modified group is updated on its own with the kind "group", so one
                        // failing row does not stop the others; its status still joins
                        // appliedInFull.
                        for(SubCategory model : response.getResults().getModified().getGroups().getGroup()) {
                            try {
                                boolean status =  new ClassifiedTable((MyApplication) MyApplication.getAppContext()).update(model,"group");
                                Log.e("DB::classified Table Update Status", ""+status);
                                appliedInFull &= status;
                            } catch (SQLException e) {
                                e.printStackTrace();
                                appliedInFull = false;
                            }
                        }
                    }

                    if (null != response.getResults().getModified() && null != response.getResults().getModified().getCategories() && null != response.getResults().getModified().getCategories().getCategory() && response.getResults().getModified().getCategories().getCategory().size() > 0) {

                        for(SubCategory model : response.getResults().getModified().getCategories().getCategory()) {
                            try {
                                // Modified categories are updated row by row with the kind
                                // "category".
                                boolean status = new ClassifiedTable((MyApplication) MyApplication.getAppContext()).update(model,"category");
                                Log.e("DB::classified Table Update Status", ""+status);
                                appliedInFull &= status;
                            } catch (SQLException e) {
                                e.printStackTrace();
                                appliedInFull = false;
                            }
                        }
                    }

		// for delete data
                    if (null != response.getResults().getDeleted() && null != response.getResults().getDeleted().getGroups() && null != response.getResults().getDeleted().getGroups().getGroup() && response.getResults().getDeleted().getGroups().getGroup().size() > 0) {

                        // Deleted groups are removed row by row with the kind "group"; a row that
                        // fails or throws leaves the remaining rows to run.
                        for(SubCategory model : response.getResults().getDeleted().getGroups().getGroup()) {
                            try {
                                boolean status = new ClassifiedTable((MyApplication) MyApplication.getAppContext()).delete(model,"group");
                                Log.e("DB::classified Table Delete Status", ""+status);
                                appliedInFull &= status;
                            } catch (SQLException e) {
                                e.printStackTrace();
                                appliedInFull = false;
                            }
                        }
                    }

                    if (null != response.getResults().getDeleted() && null != response.getResults().getDeleted().getCategories() && null != response.getResults().getDeleted().getCategories().getCategory() && response.getResults().getDeleted().getCategories().getCategory().size() > 0) {

                        // Deleted categories use the kind "category", and each row's status joins
                        // appliedInFull as in the other sections.
                        for(SubCategory model : response.getResults().getDeleted().getCategories().getCategory()) {
                            try {
                                boolean status = new ClassifiedTable((MyApplication) MyApplication.getAppContext()).delete(model,"category");
                                Log.e("DB::classified Table Delete Status", ""+status);
                                appliedInFull &= status;
                            } catch (SQLException e) {
                                e.printStackTrace();
                                appliedInFull = false;
                            }
                        }
                    }

                    // Only a delta applied in full moves the sync point: to the reply's
                    // lastChanged (epoch seconds), or else to currentClassifiedTimeStamp.
                    long lastChanged = AppSharedPreference.getLong("currentClassifiedTimeStamp", 1431053450, MyApplication.getAppContext());
                    // After trim the value must be one or more ASCII digits: " 1500000000 " is
                    // accepted as 1500000000, while "-5", "1.5e9" or an empty value fall back. A
                    // digit string too large for a long throws NumberFormatException, which the
                    // outer catch turns into the internal error with no sync point saved.
                    if (!StringUtil.isNullOrEmpty(response.getResults().getLastChanged())
                            && response.getResults().getLastChanged().trim().matches("\\d+")) {
                        lastChanged = Long.parseLong(response.getResults().getLastChanged().trim());
                    }
                    // A partial apply leaves arg1 at 1 with the internal_error text, while the
                    // rows that did succeed remain written.
                    if (appliedInFull) {
                        AppSharedPreference.putLong("classifiedLastUpdated", lastChanged, MyApplication.getAppContext());
                        message.arg1 = 0;
                    } else {
                        message.obj = mActivity.getResources().getString(R.string.internal_error);
                    }
                } else {
                    // Reached when parsing gave no response, no results or a non-zero error code:
                    // an error Response passes on its own text, and otherwise the screen gets
                    // communication_failure.
                    message.obj = res.isError() ? res.getErrorText() : mActivity.getResources().getString(R.string.communication_failure);
                }

            } catch (Exception e) {
                // Any exception other than android.database.SQLException ends the apply here.
                // Earlier steps stay written and later ones are not run, and the sync point stays.
                logResponseException(e, "UpdateAdvertGroupAndCategoryController");
                message.obj = mActivity.getResources().getString(R.string.internal_error);
            }
            // Every Response ends in one setScreenData call, made only after all the database work
            // above has finished.
            mScreen.setScreenData(message, mEventType, 0);
        }
    }
}
