/*
 * Screen that lets the user pick a listing category and then attribute filters to narrow an
 * existing search, and hands the refined results back to the screen that opened it. onCreate
 * builds the category group, either from selectors passed back from an earlier visit or from the
 * category response. Picking a category (or having the only one picked automatically) sends an
 * attribute request with code 6, and its reply places the attribute groups after the category
 * group. Submit turns the chosen attributes into a JSON payload on the combined list request and
 * runs the search with code 14 or 125. A successful reply is packed into the result Intent,
 * together with the filter state, and the screen finishes. For "deal" listings, picking a category
 * only marks it and fetches no attributes.
 */
package com.pelvarel.maxisgetit.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.pelvarel.framework.model.Response;
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.controllers.RefineAttributeController;
import com.pelvarel.maxisgetit.controllers.SearchResultController;
import com.pelvarel.maxisgetit.dao.CategoryRefine;
import com.pelvarel.maxisgetit.dao.SelectorDAO;
import com.pelvarel.maxisgetit.dao.Value;
import com.pelvarel.maxisgetit.requests.CombinedListRequest;
import com.pelvarel.maxisgetit.requests.RefineSearchRequest;
import com.pelvarel.maxisgetit.response.CompanyListResponse;
import com.pelvarel.maxisgetit.response.RefineCategoryResponse;
import com.pelvarel.maxisgetit.response.RefineSelectorResponse;
import com.pelvarel.maxisgetit.ui.adapter.FilterListAdapter;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects the extras COMBINED_LIST_REQ (required, since its page number is reset at once),
 * LISTING_TYPE and SELECTOR_MODE, and optionally REFINE_CATEGORY_RESPONSE,
 * REFINE_ATTRIBUTE_RESPONSE and a "selectors" list.
 */
public class FindItRefineSearchCategoryActivity extends FindItMainActivity implements View.OnClickListener {

    protected static final int MULTIPLE_CLICK = 2;
    protected static final int SINGLE_CLICK = 1;

    /**
     * Values for selectorMode, read from the SELECTOR_MODE extra; SELECTOR_MODE is also that
     * extra's key.
     */
    public static final int CAT_SELECTION = 1;
    public static final int ATTR_SELECTION = 2;
    public static final int CAT_ATTR_SELECTION_MODI = 3;
    public static final int ATTR_SELECTION_BY_SEARCH = 4;
    public static final String SELECTOR_MODE = "SELECTOR_MODE";

    /**
     * Keeps this initial value until onCreate reads the extra, which affects the check made before
     * that read.
     */
    private int selectorMode = ATTR_SELECTION_BY_SEARCH;
    private CombinedListRequest mClRequest;
    private RefineSelectorResponse mSelctorResp;
    private String mType = "";
    private CompanyListResponse mClResponse;
    private RefineCategoryResponse mCatResponse;
    /**
     * Filter groups shown by the list: index 0 is always the category group, and any later entries
     * are attribute groups from the attribute response.
     */
    private ArrayList<SelectorDAO> mSelectors;
    /**
     * Category group kept apart from mSelectors so that showFilters can put it back at index 0
     * after the attribute groups are replaced.
     */
    private SelectorDAO category;
    private ArrayList<Value> categoryList = new ArrayList<Value>();
    private ExpandableListView categoriesList;
    private FilterListAdapter filterListAdapter;
    /**
     * Stays null until a category is chosen or restored; submit refuses to search while it is
     * null.
     */
    private String selectedCategoryId;
    private String selectedCategoryName;
    private Button btnSubmit;
    /**
     * Set to true only once the refined search request has been sent, and returned to the caller
     * in the result Intent.
     */
    private boolean isFilterApplied;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.findit_refine_search_main_layout);

        Bundle bundle = getIntent().getExtras();
        mClRequest = (CombinedListRequest) bundle.getParcelable("COMBINED_LIST_REQ");
        mCatResponse = (RefineCategoryResponse) bundle.get("REFINE_CATEGORY_RESPONSE");
        // This test runs before selectorMode is read from the bundle, so it sees the field's
        // initial value ATTR_SELECTION_BY_SEARCH.
        if (selectorMode == ATTR_SELECTION_BY_SEARCH) {
            mSelctorResp = (RefineSelectorResponse) bundle.get("REFINE_ATTRIBUTE_RESPONSE");
        }
        selectorMode = bundle.getInt(SELECTOR_MODE);
        mType = bundle.getString("LISTING_TYPE");
        // The refined search always starts again from the first page of results.
        mClRequest.setPageNumber(1);

        // Must run after mType is read, because registerView uses it to decide whether to add the
        // deal footer, and before any adapter is attached to categoriesList.
        registerView();

        // A non-empty list means an earlier refinement is being reopened, so its groups and
        // selections are shown again instead of being rebuilt from the category response.
        mSelectors = getIntent().getParcelableArrayListExtra("selectors");

        String catName = "";
        String catId = "";

        if (mSelectors != null && mSelectors.size() > 0) {

            // Copies each restored category into a new Value, so that category holds its own
            // objects; the click handler updates both copies to keep their selection flags in
            // step.
            for (int i = 0; i < mSelectors.get(0).getSeletor().size(); i++) {
                catName = mSelectors.get(0).getSeletor().get(i).getValue();
                catId = mSelectors.get(0).getSeletor().get(i).getId();
                Value val = new Value();
                val.setId(catId);
                val.setValue(catName);
                val.setSelected(mSelectors.get(0).getSeletor().get(i).isSelected());
                categoryList.add(val);

                // If several entries are flagged, the last one wins as the selected category.
                if (mSelectors.get(0).getSeletor().get(i).isSelected()) {
                    selectedCategoryId = mSelectors.get(0).getSeletor().get(i).getId();
                    selectedCategoryName = mSelectors.get(0).getSeletor().get(i).getValue();
                }
            }
            category = new SelectorDAO();
            category.setDisplayName("Category");
            category.setSeletor(categoryList);
            filterListAdapter = new FilterListAdapter(this, mSelectors, categoriesList);
            categoriesList.setAdapter(filterListAdapter);
            // With a single category, the restored list already holds that category plus its
            // attribute groups, so the first attribute group (group 1) is opened rather than the
            // category group.
            if (mSelectors.get(0).getSeletor().size() == 1) {
                categoriesList.expandGroup(1);
            } else {
                categoriesList.expandGroup(0);
            }

        } else {
            // With no category response, the category group is empty but is still added, so index
            // 0 always stays the category group.
            if (mCatResponse != null) {
                for (int i = 0; i < mCatResponse.getCategories().size(); i++) {
                    // The display name comes from toString(), while the id needs a cast to
                    // CategoryRefine.
                    catName = mCatResponse.getCategories().get(i).toString();
                    catId = ((CategoryRefine) mCatResponse.getCategories().get(i)).getCategoryId();
                    Value val = new Value();
                    val.setId(catId);
                    val.setValue(catName);
                    categoryList.add(val);
                }
            }
            mSelectors = new ArrayList<SelectorDAO>();
            category = new SelectorDAO();
            category.setDisplayName("Category");
            category.setSeletor(categoryList);
            mSelectors.add(category);
            filterListAdapter = new FilterListAdapter(this, mSelectors, categoriesList);
            categoriesList.setAdapter(filterListAdapter);

            // A single category is selected on the user's behalf. For non-deal listings its
            // attributes are fetched at once; deals have no attribute step, so the group is only
            // expanded.
            if (categoryList != null) {
                if (categoryList.size() == 1) {
                    if (!mType.equalsIgnoreCase("deal")) {
                        selectedCategoryId = mSelectors.get(0).getSeletor().get(0).getId();
                        selectedCategoryName = mSelectors.get(0).getSeletor().get(0).getValue();
                        mSelectors.get(0).getSeletor().get(0).setSelected(true);
                        fetchRefineAttribute(mSelectors.get(0).getSeletor().get(0).getId());
                    } else {
                        selectedCategoryId = mSelectors.get(0).getSeletor().get(0).getId();
                        selectedCategoryName = mSelectors.get(0).getSeletor().get(0).getValue();
                        mSelectors.get(0).getSeletor().get(0).setSelected(true);
                        categoriesList.expandGroup(0);
                    }
                } else {
                    categoriesList.expandGroup(0);
                }
            }
        }

        // Only taps in group 0 (categories) are handled here; taps on attribute groups fall
        // through to the default handling and the adapter.
        categoriesList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                if (groupPosition == 0) {
                    if (mType.equals("company")) {
                        AnalyticsHelper.logEvent("CatFilters_CompanyList");
                    } else if (mType.equals("deal")) {
                        AnalyticsHelper.logEvent("CatFilters_DealList");
                    } else if (mType.equals("classified")) {
                        AnalyticsHelper.logEvent("CatFilters_ClassifiedList");
                    }
                    // Each branch makes selection single-choice: every entry is cleared in both
                    // mSelectors and category, and then only the tapped child is marked.
                    if (mType.equalsIgnoreCase("deal")) {
                        for (int i = 0; i < mSelectors.get(groupPosition).getSeletor().size(); i++) {
                            mSelectors.get(groupPosition).getSeletor().get(i).setSelected(false);
                            category.getSeletor().get(i).setSelected(false);
                        }
                        selectedCategoryId = mSelectors.get(0).getSeletor().get(childPosition).getId();
                        selectedCategoryName = mSelectors.get(0).getSeletor().get(childPosition).getValue();

                        mSelectors.get(groupPosition).getSeletor().get(childPosition).setSelected(true);
                        category.getSeletor().get(childPosition).setSelected(true);
                        filterListAdapter.notifyDataSetInvalidated();
                        // For deals the tap is not consumed, and the list is invalidated so the
                        // new check state is drawn.
                        return false;
                    } else {
                        for (int i = 0; i < mSelectors.get(groupPosition).getSeletor().size(); i++) {
                            mSelectors.get(groupPosition).getSeletor().get(i).setSelected(false);
                            category.getSeletor().get(i).setSelected(false);
                        }
                        selectedCategoryId = mSelectors.get(0).getSeletor().get(childPosition).getId();
                        selectedCategoryName = mSelectors.get(0).getSeletor().get(childPosition).getValue();
                        mSelectors.get(groupPosition).getSeletor().get(childPosition).setSelected(true);
                        category.getSeletor().get(childPosition).setSelected(true);
                        // Non-deal listings load the attribute groups for the new category; the
                        // reply arrives through setScreenData and updateUI with code 6.
                        fetchRefineAttribute(mSelectors.get(0).getSeletor().get(childPosition).getId());
                        return true;
                    }
                }
                return false;
            }

        });
    }

    @Override
    public Intent getIntent() {
        return super.getIntent();
    }

    /**
     * Converts density-independent pixels to pixels, rounding to the nearest whole pixel; for
     * example 10 dp at density 0.75 gives 7.5 + 0.5 = 8.
     */
    private int GetPixelFromDips(float pixels) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (pixels * scale + 0.5f);
    }
    /**
     * Sends an attribute request for the given category with controller code 6, so the reply
     * reaches updateUI with arg2 6, which then calls showFilters. The spinner started here is
     * stopped in that reply branch. Any exception raised while building or sending the request is
     * only printed.
     */
    private void fetchRefineAttribute(String categoryId) {
        try {
            RefineAttributeController refineController = new RefineAttributeController(this, 6);
            startSppiner();
            RefineSearchRequest refineSearchRequest = new RefineSearchRequest();
            refineSearchRequest.setCategoryId(categoryId);
            // A keyword search scopes the attributes by the stamp id when the criteria is "Stamp",
            // and otherwise by the keyword and searchIn. A browse search sends an empty keyword
            // and passes the attribute condition instead.
            if (mClRequest.isBySearch()) {
                if (!StringUtil.isNullOrEmpty(mClRequest.getSearchCriteria())
                        && "Stamp".equalsIgnoreCase(mClRequest.getSearchCriteria())) {
                    refineSearchRequest.setStampId(mClRequest.getStampId());
                } else {
                    refineSearchRequest.setSearchKeyword(mClRequest.getKeywordOrCategoryId());
                    refineSearchRequest.setSearchIn(mClRequest.getSearchIn());
                }
            } else {
                refineSearchRequest.setSearchKeyword("");
                refineSearchRequest.setAttCondition(mClRequest.getAttCondition());
            }
            refineSearchRequest.setListType(mType);
            refineController.requestService(refineSearchRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Activity getMyActivityReference() {
        return null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_filter_submit:
                if (mType.equals("company")) {
                    AnalyticsHelper.logEvent("RefineFilters_CompanyList");
                } else if (mType.equals("deal")) {
                    AnalyticsHelper.logEvent("RefineFilters_DealList");
                } else if (mType.equals("classified")) {
                    AnalyticsHelper.logEvent("RefineFilters_ClassifiedList");
                }
                try {
                    // Reset first, so that a failed validation or a missing category leaves the
                    // flag false.
                    isFilterApplied = false;
                    JSONObject postData = verifyAndValidateJson();
                    if(postData != null){
                        // A category is required before searching; without one the user is asked
                        // to pick it and nothing is sent.
                        if(selectedCategoryId != null){
                            mClRequest.setPostJsonPayload(postData.toString());
                            mClRequest.setType(mType);
                            mClRequest.setSearchRefined(true);
                            mClRequest.setCategoryId(selectedCategoryId);
                            mClRequest.setSelectedCategoryBySearch(selectedCategoryId, selectedCategoryName);
                            
                            SearchResultController controller;
                            // The controller code decides which updateUI branch handles the reply;
                            // both 125 and 14 lead to the same result handling.
                            if(mClRequest.getIsFrompopular()){
                                controller = new SearchResultController(this, 125);
                            } else {
                                controller = new SearchResultController(this, 14);
                            }
                            startSppiner();
                            controller.requestService(mClRequest);
                            isFilterApplied = true;
                        } else {
                            showInfoDialog("Please select category.");
                        }
                    }
                } catch (JSONException e) {

                    AnalyticsHelper.onError("DATA VALIDATION", "RefineSearchActivity : Error occurred while validating jason data.", e);

                }
                break;
            // This button exists only in the deal footer added by registerView; the search runs
            // through the inherited performSearch with code 4, which updateUI passes to the
            // superclass.
            case R.id.fashion_radio_btn:
                performSearch("deal", "Fashion Deals", null, 4);
                break;
        }
    }

    /**
     * Builds {"selector": {searchKey: [values]}} from the adapter's groups. For example, a group
     * with search key "city_name" and the values A and B selected gives
     * {"selector":{"city_name":["A","B"]}}. It always returns an object, and with nothing selected
     * "selector" is empty.
     */
    private JSONObject verifyAndValidateJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonSelector = new JSONObject();
        JSONArray jarray;
        SelectorDAO selectorDAO;
        ArrayList<SelectorDAO> finalArray = filterListAdapter.getSelector();
        // Starts at 1 to skip the category group, since the category travels on the request as an
        // id rather than in the payload.
        for (int index = 1; index < finalArray.size(); index++) {
            selectorDAO = finalArray.get(index);
            jarray = new JSONArray();
            for (Value value : selectorDAO.getSeletor()) {
                if (value.isSelected())
                    jarray.put(value.getValue());
            }
            // Groups with no selected value are left out of the payload entirely.
            if (jarray.length() > 0)
                jsonSelector.put(selectorDAO.getSearchKey(), jarray);
        }
        jsonObject.put("selector", jsonSelector);
        // Choosing a city clears the search distance on the request and sets the inherited
        // isCitySelected flag.
        if (jsonSelector.has("city_name")) {
            isCitySelected = true;
            mClRequest.setSearch_distance("");

        } else {
            isCitySelected = false;
        }
        Log.d("RefineSearch", "" + jsonSelector);
        return jsonObject;

    }

    /**
     * Routes replies by request code held in arg2; arg1 equal to 1 marks an error whose obj is the
     * message to show.
     */
    @Override
    public void updateUI(Message msg) {
        if (msg.arg2 == 4) {
            super.updateUI(msg);

        } else if (msg.arg2 == 6) {
            // A successful reply stores the attribute response, which is also returned to the
            // caller later, and rebuilds the groups.
            if (msg.arg1 == 1) {
                showInfoDialog((String) msg.obj);
            } else {
                mSelctorResp = (RefineSelectorResponse) msg.obj;
                if (mSelctorResp != null) {
                    showFilters();
                }
            }
            stopSppiner();
        } else if (msg.arg2 == 14 || msg.arg2 == 125) {
            // On success, everything needed to reopen this screen in the same state travels back
            // in the result Intent: the request, both responses, the current groups and the filter
            // flag.
            stopSppiner();
            if (msg.arg1 == 1) {
                showInfoDialog((String) msg.obj);
            } else {
                mClResponse = (CompanyListResponse) msg.obj;
                Intent intent = new Intent();
                intent.putExtra("COMP_LIST_DATA", mClResponse);
                intent.putExtra("COMBINED_LIST_REQ", mClRequest);
                intent.putExtra("REFINE_ATTRIBUTE_RESPONSE", mSelctorResp);
                intent.putExtra("REFINE_CATEGORY_RESPONSE", mCatResponse);
                intent.putParcelableArrayListExtra("selectors", mSelectors);
                intent.putExtra("isFilterApplied", isFilterApplied);
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        } else {
            // Unknown codes are handed to the superclass, and the spinner is stopped here.
            super.updateUI(msg);
            stopSppiner();
        }
    }

    /**
     * Refills mSelectors in place rather than replacing it, so index 0 is the category group
     * followed by the groups from the attribute response.
     */
    private void showFilters() {
        mSelectors.clear();
        mSelectors.add(category);
        mSelectors.addAll(mSelctorResp.getSelectors());
        filterListAdapter.notifyDataSetChanged();
        // The category group is collapsed so the attributes are in view. When there is only one
        // category, group 1 stays closed, matching the expansion used when a single-category list
        // is restored.
        categoriesList.collapseGroup(0);

        if (category.getSeletor().size() > 1)
            categoriesList.expandGroup(1);
    }

    /**
     * Converts controller callbacks into handler messages for updateUI. Code 6 already arrives as
     * a Message and is forwarded as is.
     */
    @Override
    public void setScreenData(Object view, int requestCode, long requestId) {
        if (requestCode == 4) {
            super.setScreenData(view, requestCode, requestId);
        } else if (requestCode == 6) {
            handler.sendMessage((Message) view);
        } else if (requestCode == 14 || requestCode == 125) {
            Response minetResponse = (Response) view;
            Message msg = new Message();
            msg.arg2 = requestCode;
            // Defaults to the error flag; only a non-empty list with error code 0 switches it to
            // 0. Error paths put a display string in obj.
            msg.arg1 = 1;
            if (minetResponse.isError()) {
                msg.obj = minetResponse.getErrorText() + " " + minetResponse.getErrorCode();
            } else {
                Object responseObj = minetResponse.getPayload();
                if (responseObj instanceof CompanyListResponse) {
                    mClResponse = (CompanyListResponse) responseObj;
                    // Checked in order: a non-zero error code in the payload, then an empty
                    // company list, and only then success.
                    if (mClResponse.getErrorCode() != 0) {
                        msg.obj = getResources().getString(R.string.communication_failure);
                    } else {
                        if (mClResponse.getCompanyArrayList().size() < 1) {
                            msg.obj = new String(getResources().getString(R.string.no_result_found));
                        } else {
                            msg.arg1 = 0;
                            msg.obj = mClResponse;
                        }
                    }
                } else {
                    // Any payload that is not a CompanyListResponse is reported as a generic
                    // error.
                    msg.obj = new String("Internal Error");
                }
            }
            handler.sendMessage(msg);
        } else {
            super.setScreenData(view, requestCode, requestId);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Loads the font from assets on every resume and applies it to the whole view tree,
        // starting from the content root.
        Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/undergrad-ultrathin.ttf");
        ViewGroup tabViewRoot = (ViewGroup) findViewById(android.R.id.content).getRootView();
        setAppFont(tabViewRoot, mFont, true);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Sets the slide-down animation for the transition away from this screen.
        this.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
    }
    /**
     * Finds the list and wires the views; it relies on mType already being set.
     */
    private void registerView() {
        categoriesList = (ExpandableListView) findViewById(R.id.dynamic_list);
        categoriesList.setGroupIndicator(null);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // Puts the indicator bounds between 50 dp and 10 dp from the right edge; for example a
        // 1080 px wide screen at density 3 gives 930 to 1050.
        categoriesList.setIndicatorBounds(width - GetPixelFromDips(50), width - GetPixelFromDips(10));

        // Deal listings get a footer holding the fashion button, which is handled in onClick.
        if (mType.equalsIgnoreCase("deal")) {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.filter_listview_footer, null);
            categoriesList.addFooterView(view);
            view.findViewById(R.id.fashion_radio_btn).setOnClickListener(this);
        }
        
        btnSubmit = (Button) findViewById(R.id.btn_filter_submit);
        btnSubmit.setOnClickListener(this);
    }

}
