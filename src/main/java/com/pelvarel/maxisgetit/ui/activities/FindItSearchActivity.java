/*
 * Runs a search screen with a query field and a suggestion list. Typing into the field filters the
 * current suggestion pool locally, and at three or more characters it also asks the server for
 * suggestions. The City and Area buttons open picker activities whose results (request codes 999
 * and 1000) set city_id, the locality ids and the stored locality in mStore. A search starts from
 * the keyboard's search action, a tapped suggestion or the search icon: jsonForSearch builds the
 * city/locality filter and performSearch is called with event 4. Controller responses come back
 * through setScreenData and updateUI, which dispatch on msg.arg2.
 */
package com.pelvarel.maxisgetit.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvarel.framework.db.MyApplication;
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.controllers.PopularCategoriesController;
import com.pelvarel.maxisgetit.dao.BaseDbModel;
import com.pelvarel.maxisgetit.model.NotificationData;
import com.pelvarel.maxisgetit.response.AutoSuggestResponse;
import com.pelvarel.maxisgetit.response.CompanyListResponse;
import com.pelvarel.maxisgetit.response.GenralListResponse;
import com.pelvarel.maxisgetit.response.NearestCityResult;
import com.pelvarel.maxisgetit.response.PopularCategoriesRecord;
import com.pelvarel.maxisgetit.response.PopularCategoriesResponse;
import com.pelvarel.maxisgetit.response.login.GigyaUserInfo;
import com.pelvarel.maxisgetit.ui.widgets.ThresholdEditTextView;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;
import com.pelvarel.maxisgetit.utils.Utility;
import com.navdrawer.SimpleSideDrawer;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides the FindItMainActivity callbacks. Events 4, 11, 68, 69 and 81 go to the parent's
 * setScreenData; every other event is posted to the inherited handler as a Message and later read
 * by updateUI using msg.arg2.
 */
public class FindItSearchActivity extends FindItMainActivity {
    private final String TAG = "FindItHomeActivity";
    private ListView sectionListView;
    private View view;
    private LayoutInflater inflator;
    private RelativeLayout homeParentLayout;
    private FrameLayout frameLayout;
    private SimpleSideDrawer slide_me;
    private Button buttonAdd, buttonFindIt, localityBtn;
    private Button buttonMinus;
    private Intent mLocationServiceIntent;
    TextView noResultTxv;
    private ListView mDrawerList;
    private TextView mSearchEditText;
    private ImageView menuDrawer;
    private String[] menuTitles;
    private TextView tvAddBusiness;
    private TextView tvPostDeal;
    private TextView tvPostAdd;
    private GigyaUserInfo userInfo;
    /**
     * City names for the city picker, filled from the city-list response in updateUI. Once it is
     * non-empty, tapping the City button opens the picker straight away instead of calling
     * setSearchCity.
     */
    private ArrayList<String> cityListString = new ArrayList<String>();

    /**
     * Categories shown while the query field is empty. They come from the MyApplication cache,
     * from the comma-separated string in mStore, or from a server request whose response updateUI
     * reads as event 93.
     */
    private ArrayList<String> popularCategoryList;

    /**
     * Listing type passed to performSearch and back to the caller; "company" when the launching
     * intent has no LISTING_TYPE.
     */
    private String listType;
    private ThresholdEditTextView etSearch2;
    private String selectedCity = "";
    /**
     * -1 means no city is chosen. In that case jsonForSearch returns null and sends no city
     * filter.
     */
    private int city_id = -1;
    /**
     * localityItems holds the names offered to the locality picker; selectedLocalityItems holds
     * the names the picker returned.
     */
    private ArrayList<String> localityItems, selectedLocalityItems;
    /**
     * Positions (as strings) of the picked localities within localityList, sent back to the picker
     * so it can show the current choice.
     */
    ArrayList<String> selectedLocalityindex;
    ArrayList<BaseDbModel> localityList, cityList;
    private ImageView ivSearchImage;
    /**
     * Locality ids looked up from selectedLocalityindex; only the first one is stored in mStore
     * and used by updateUI.
     */
    ArrayList<String> ids = new ArrayList<String>();
    private View searchLayout;
    private String searchKeyword = "";
    String keyword = "";
    /**
     * Set by MyFilter: isFromFilters is true after a non-empty query was filtered, and isNoResult
     * is true when that filtering matched nothing.
     */
    boolean isNoResult = false, isFromFilters = false;
    /**
     * Pool that MyFilter matches the typed prefix against. It is replaced, not edited, by a copy
     * of the popular list or by the server's suggestion options.
     */
    private ArrayList<String> searchCategoryList;
    private StandardArrayAdapter arrayAdapter;
    ArrayList<String> selectedDisplayCityList;
    /**
     * Static, so it is shared by all instances; onPause resets it to false.
     */
    public static boolean fromHomeClick = false;
    /**
     * Static length of the query text. Each new StandardArrayAdapter copies it to size the colored
     * span.
     */
    static int numberOfTypedText;
    /**
     * True while the list shows popular categories, and false once the user has typed something.
     */
    private boolean isFirstTimeSuggestion;
    /**
     * Android calls onTextChanged before afterTextChanged for each edit. So at three or more
     * characters the server request starts first, and then the local filter runs on whatever pool
     * is current.
     */
    private TextWatcher filterTextWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
            numberOfTypedText = s.length();
            if (TextUtils.isEmpty(s.toString())) {
                // When the field is cleared, the list goes back to the popular categories, and the
                // pool is reset so later filtering starts from them again.
                if (popularCategoryList != null && popularCategoryList.size() > 0) {
                    isFirstTimeSuggestion = true;
                    setAdapter(popularCategoryList, isFirstTimeSuggestion);
                    // Uses a copy, so the pool and the popular list stay separate objects.
                    searchCategoryList = (ArrayList<String>) popularCategoryList.clone();
                } else {
                    searchCategoryList = new ArrayList<String>();
                }
            } else {
                isFirstTimeSuggestion = false;
                // This adapter exists only to get a MyFilter. The filter reads etSearch2's own
                // text, and its publishResults installs a new adapter on the list.
                new StandardArrayAdapter(searchCategoryList, numberOfTypedText, isFirstTimeSuggestion)
                        .getFilter().filter(s.toString());
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Three-character threshold: with "ca" no request is sent, and with "caf"
            // getAutoSuggestions("caf") is called. The length check alone already makes the
            // isEmpty test true.
            if (s.toString().length() >= 3 && !TextUtils.isEmpty(s.toString())) {
                numberOfTypedText = s.length();
                getAutoSuggestions(s.toString());
            }
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        // A RESET extra closes this screen and restarts from the splash activity.
        boolean reset = intent.getBooleanExtra("RESET", false);
        if (reset) {
            finish();
            Intent nInt = new Intent(this, FindItSplashActivity.class);
            startActivity(nInt);
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Result of the city picker, which is started with request code 999 from onClick and from
        // the city-list branch of updateUI.
        if (resultCode == Activity.RESULT_OK && reqCode == 999) {
            // Choosing a different city (case-insensitive compare) drops the old locality choice
            // and puts the Area button back to its label. Choosing the same city keeps the choice.
            if (!selectedCity.equalsIgnoreCase(data.getStringExtra("CITY_NAME"))) {
                localityItems = null;
                ids = null;
                selectedLocalityindex = null;
                ((Button) findViewById(R.id.et_look_search)).setText("Area");
            }
            selectedCity = data.getStringExtra("CITY_NAME");
            ((Button) findViewById(R.id.et_city_search)).setText(Html.fromHtml(selectedCity));
            // CITY_INDEX of -1 clears the city. Any other index is looked up in cityList, so
            // cityList must already hold the list the picker was shown. A missing extra reads as
            // index 0.
            int index = data.getIntExtra("CITY_INDEX", 0);
            if (index == -1) {
                city_id = -1;
            } else {
                city_id = cityList.get(index).getId();
            }

            // Any city pick clears the stored locality, even when the same city is chosen again.
            mStore.setCurrentLocalityName("");
            mStore.setCurrentLocalityId("");

        } else if (resultCode == Activity.RESULT_OK && reqCode == 1000) {
            String locality = "";
            selectedLocalityItems = data.getStringArrayListExtra("SELECTED_LOCALITIES");
            selectedLocalityindex = data.getStringArrayListExtra("SELECTED_LOCALITIES_INDEX");
            if (selectedLocalityItems != null && selectedLocalityItems.size() > 0) {
                // Joins the names with commas and no trailing comma: ["A","B","C"] gives "A,B,C".
                for (int i = 0; i < selectedLocalityItems.size(); i++) {
                    if (i == selectedLocalityItems.size() - 1) {
                        locality = locality + selectedLocalityItems.get(i);
                    } else {
                        locality = locality + selectedLocalityItems.get(i) + ",";
                    }
                }
                if (findViewById(R.id.et_look_search) != null && !StringUtil.isNullOrEmpty(locality)) {
                    ((Button) findViewById(R.id.et_look_search)).setText(locality);
                    mStore.setCurrentLocalityName(locality);
                    // an area picked by name has no id here; the id set below from the indexes, if any
                    mStore.setCurrentLocalityId("");
                }
            } else {
                ((Button) findViewById(R.id.et_look_search)).setHint("Area");
                ((Button) findViewById(R.id.et_look_search)).setText("");
                mStore.setCurrentLocalityId("");
                mStore.setCurrentLocalityName("");
            }
            // Rebuilds ids from the returned indexes. An index "2" maps to
            // String.valueOf(localityList.get(2).getId()), so localityList must hold the list
            // those indexes refer to.
            ids = new ArrayList<String>();
            if (selectedLocalityindex != null && selectedLocalityindex.size() > 0) {
                for (int i = 0; i < selectedLocalityindex.size(); i++) {
                    ids.add(String.valueOf(localityList.get(Integer.parseInt(selectedLocalityindex.get(i))).getId()));
                }
                mStore.setCurrentLocalityName(locality);
                // With indexes present, the joined names and the first locality's id become the
                // stored locality.
                mStore.setCurrentLocalityId(String.valueOf(ids.get(0)));
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findit_home_search);
        // Defaults to "company" when the caller gives no listing type.
        listType = getIntent().getStringExtra("LISTING_TYPE");
        if (listType == null)
            listType = "company";
        etSearch2 = (ThresholdEditTextView) findViewById(R.id.et_search2);
        etSearch2.setOnClickListener(this);
        ivSearchImage = (ImageView) findViewById(R.id.iv_findit_search);
        findViewById(R.id.et_look_search).setOnClickListener(this);
        findViewById(R.id.et_city_search).setOnClickListener(this);
        sectionListView = (ListView) findViewById(R.id.search_list);
        searchLayout = (View) findViewById(R.id.search_layout);
        /**
         * Find selected city and locality
         */
        if (!StringUtil.isNullOrEmpty(mStore.getCurrentLocalityName()))
            ((Button) findViewById(R.id.et_look_search)).setText(mStore.getCurrentLocalityName());
        // A missing stored city id becomes -1, the "no city" value jsonForSearch checks. A missing
        // city name stays empty (the search then covers every city).
        String cityId = StringUtil.isNullOrEmpty(mStore.getCurrentCityId()) ? "-1" : mStore.getCurrentCityId();
        // Parses the stored city id, or -1 when none is stored.
        city_id = Integer.parseInt(cityId);
        selectedCity = StringUtil.isNullOrEmpty(mStore.getCurrentCityName()) ? "" : mStore.getCurrentCityName();
        ivSearchImage.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        // With a stored locality name, both buttons are filled; otherwise only the City button
        // gets the stored city name.
        if (findViewById(R.id.et_city_search) != null && !StringUtil.isNullOrEmpty(mStore.getCurrentLocalityName())) {
            ((Button) findViewById(R.id.et_city_search)).setText(mStore.getCurrentCityName().toString());
            ((Button) findViewById(R.id.et_look_search)).setText(mStore.getCurrentLocalityName().toString());
        } else {
            ((TextView) findViewById(R.id.et_city_search)).setText(mStore.getCurrentCityName().toString());
        }
        // Focuses the query field, moves the caret to the end of any text and asks for the
        // keyboard to stay visible.
        if (etSearch2.requestFocus()) {
            etSearch2.setSelection(etSearch2.getText().length());
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        // The watcher is attached before the stored keyword is restored at the end of onCreate.
        // That setText therefore runs the watcher and starts filtering and, for three or more
        // characters, a suggestion request.
        etSearch2.addTextChangedListener(filterTextWatcher);

        etSearch2.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isDone = false;
                // Only the IME search action is consumed. Other editor actions return false and
                // keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchKeyword = etSearch2.getText().toString();
                    String JSON_EXTRA = jsonForSearch();
                    // Event 4 is the one updateUI treats as a company-list result. The sort order
                    // and type are passed through unchanged from the launching intent.
                    performSearch(listType, searchKeyword, JSON_EXTRA, 4, getIntent().getStringExtra("sortOrder"), getIntent().getStringExtra("sorttype"));
                    isDone = true;
                }
                return isDone;
            }
        });


        sectionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View arg1, int position, long arg3) {
                // Items of one character or less are ignored. This includes the single "" row that
                // setAdapter inserts when there is nothing to show.
                if (sectionListView.getAdapter().getItem(position).toString().length() > 1) {
                    searchKeyword = sectionListView.getAdapter().getItem(position).toString();
                    AnalyticsHelper.logEvent("AutoSuggestion_Home");
                    String JSON_EXTRA = jsonForSearch();
                    performSearch(listType, searchKeyword, JSON_EXTRA, 4, getIntent().getStringExtra("sortOrder"), getIntent().getStringExtra("sorttype"));
                }

            }
        });
        // Resets the shared typed-character count so the first adapter colors no prefix.
        numberOfTypedText = 0;
        // Order of sources: the app-wide cache (copied), then the stored comma-separated string
        // ("a,b" gives ["a","b"]), and otherwise a server request. Until the server answers, the
        // pool stays empty.
        if (MyApplication.popularCategoryList != null && MyApplication.popularCategoryList.size() > 0) {
            popularCategoryList = (ArrayList<String>) MyApplication.popularCategoryList.clone();
        } else if (!StringUtil.isNullOrEmpty(mStore
                .getPopularCategoryList())) {
            String[] mlist = mStore.getPopularCategoryList().split(",");
            popularCategoryList = new ArrayList<String>();
            for (String catName : mlist) {
                popularCategoryList.add(catName);
            }
        } else {
            getPopularCategories();
        }

        if (popularCategoryList != null && popularCategoryList.size() > 0) {
            searchCategoryList = (ArrayList<String>) popularCategoryList.clone();
        } else {
            searchCategoryList = new ArrayList<String>();
        }
        isFirstTimeSuggestion = true;
        // Shows the popular categories, or one blank row when none are loaded yet.
        setAdapter(searchCategoryList, isFirstTimeSuggestion);
        // Restores the last stored keyword into the field, which triggers the watcher, and raises
        // the keyboard.
        if (!StringUtil.isNullOrEmpty(mStore.getSearchKeyword())) {
            etSearch2.setText("" + mStore.getSearchKeyword());
            showKeyBoard();
        }

    }

    private void getPopularCategories() {
        // The controller is built with 93, the event number updateUI handles as a
        // PopularCategoriesResponse.
        new PopularCategoriesController(this, 93).requestService(null);
    }

    @Override
    protected void onResume() {
        // Sets the window to keep the keyboard hidden, then applies the asset font to the whole
        // view tree on every resume.
        closeKeyBoard();
        super.onResume();
        Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/undergrad-ultrathin.ttf");
        setAppFont((ViewGroup) findViewById(android.R.id.content).getRootView(), mFont, true);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    protected void onPause() {
        // Clears the shared flag and plays the slide-down transition when the screen is left.
        fromHomeClick = false;
        super.onPause();
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_layout:
                // Tapping the outer search layout closes the screen.
                finish();
                break;
            case R.id.et_look_search:
                Intent localityIntent = new Intent(this, FindItSelectLocalityAutoSuggestActivity.class);
                localityIntent.putExtra("city_name", "" + selectedCity);
                // Passes the Area button text as the current locality. The extra is empty when the
                // text is empty or still reads "Area" (case-insensitive).
                localityIntent.putExtra("selected_locality", (StringUtil.isNullOrEmpty(((Button) findViewById(R.id.et_look_search)).getText().toString()) || ((Button) findViewById(R.id.et_look_search)).getText().toString().equalsIgnoreCase("Area")) ? "" : "" + ((Button) findViewById(R.id.et_look_search)).getText().toString());
                startActivityForResult(localityIntent, 1000);
                break;
            case R.id.et_search2:
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                showKeyBoard();
                break;
            case R.id.iv_findit_search:
                // Stores the chosen city before searching. jsonForSearch stores it again when a
                // city is set.
                searchKeyword = etSearch2.getText().toString();
                mStore.setCurrentCityName(selectedCity);
                mStore.setCurrentCityId(String.valueOf(city_id));
                performSearch(listType, searchKeyword, jsonForSearch(), 4, getIntent().getStringExtra("sortOrder"), getIntent().getStringExtra("sorttype"));
                break;
            case R.id.et_city_search:
                // Uses the cached city names when present; otherwise it calls the inherited
                // setSearchCity.
                if (cityListString != null && cityListString.size() > 0) {
                    Intent cityIntent = new Intent(this, FindItSelectCityActivity.class);
                    cityIntent.putExtra("CITY_LIST", cityListString);
                    cityIntent.putExtra("SELECTED_CITY", selectedCity);
                    startActivityForResult(cityIntent, 999);
                } else {
                    setSearchCity();
                }
                break;
        }
    }

    /**
     * Same pattern as the City button: cached locality names open the picker with the current
     * indexes, and otherwise setSearchLocality is called for the current city_id.
     */
    public void onlookclick() {
        if (localityItems != null && localityItems.size() > 0) {
            Intent localityIntent = new Intent(this, FindItSelectLocalityActivity.class);
            localityIntent.putExtra("LOCALITY_LIST", localityItems);
            localityIntent.putStringArrayListExtra("LOCALITY_INDEX", selectedLocalityindex);
            startActivityForResult(localityIntent, 1000);
        } else {
            setSearchLocality(city_id);
        }
    }

    /**
     * Builds a new adapter on every call. A null or empty list becomes a one-item list holding "",
     * so the list shows a single blank row. Any exception is printed and the old adapter stays.
     */
    private void setAdapter(ArrayList<String> resultList, boolean isFirstTime) {
        try {
            if (resultList == null || resultList.size() <= 0) {
                resultList = new ArrayList<String>();
                resultList.add("");
            }
            arrayAdapter = new StandardArrayAdapter(resultList, numberOfTypedText, isFirstTime);
            arrayAdapter.notifyDataSetChanged();
            sectionListView.setAdapter(arrayAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the home layout into frameLayout and wires its buttons to this activity's onClick.
     * inflator, frameLayout and slide_me must be assigned before the call.
     */
    private void parentViewRegistration() {
        view = inflator.inflate(R.layout.findit_home_layout, null);
        frameLayout.addView(view);
        homeParentLayout = (RelativeLayout) view.findViewById(R.id.relative_layout);
        homeParentLayout.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("NewApi")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // scrolling up toggles the side drawer
                    case MotionEvent.ACTION_SCROLL:

                        try {
                            float y = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                            if (y < 0.0f) {
                                slide_me.toggleLeftDrawer();
                            }
                        } catch (Exception e) {
                        }
                        break;
                    default:
                        break;
                }

                // Returns true for every event, so the parent layout consumes all touches it
                // receives.
                return true;
            }
        });
        menuDrawer = (ImageView) view.findViewById(R.id.menu_drawer);
        menuDrawer.setOnClickListener(this);

        buttonAdd = (Button) view.findViewById(R.id.button_add);
        buttonAdd.setOnClickListener(this);

        mSearchEditText = (TextView) view.findViewById(R.id.et_search);
        mSearchEditText.setOnClickListener(this);
        // Shows the current search keyword in the home layout's search field when there is one.
        if (!StringUtil.isNullOrEmpty(searchKeyword)) {
            mSearchEditText.setText(searchKeyword);
        }

        buttonFindIt = (Button) view.findViewById(R.id.button_find_it);
        buttonFindIt.setOnClickListener(this);
    }

    @Override
    public Activity getMyActivityReference() {
        return null;
    }

    /**
     * Rate-us visit counter, skipped once the app is rated. At count 0 it moves to 1 without a
     * dialog. At count 1 it moves to 2 and shows dialog 24. After that it counts only while a
     * reminder is set, and it shows the dialog again and clears the reminder when the count
     * reaches 11.
     */
    private void showHideRateUsDialog() {
        if (!mStore.isAppRated()) {
            if (mStore.getHomeVisitCount() == 0) {
                mStore.setHomeVisitCount(mStore.getHomeVisitCount() + 1);
            } else if (mStore.getHomeVisitCount() == 1) {
                mStore.setHomeVisitCount(mStore.getHomeVisitCount() + 1);
                showImageUploadDialog(24, "");
            } else if (mStore.isReminderSelected()) {
                mStore.setHomeVisitCount(mStore.getHomeVisitCount() + 1);
                if (mStore.getHomeVisitCount() == 11) {
                    showImageUploadDialog(24, "");
                    mStore.setReminderSelected(false);
                }
            }
        }
    }

    @Override
    public void setScreenData(Object screenData, int event, long time) {
        // Events 4, 81, 11, 68 and 69 go to the parent. Every other event must carry a Message,
        // which is posted to the handler for updateUI.
        if (event == 4 || event == 81 || event == 11
                || event == 68 || event == 69) {
            super.setScreenData(screenData, event, time);
        } else if (event == 21 || event == 22
                || event == 86 || event == 93) {
            handler.sendMessage((Message) screenData);
        } else {
            handler.sendMessage((Message) screenData);
        }
    }

    @Override
    public void updateUI(Message msg) {
        // msg.arg2 carries the event number. arg1 == 1 marks a failure: the city and locality
        // branches then show msg.obj as a String in a dialog.
        if (msg.arg2 == 4 || msg.arg2 == 11
                || msg.arg2 == 81 || msg.arg2 == 68
                || msg.arg2 == 69) {
            // Events 11, 81, 68 and 69 reach this branch, but only event 4 is acted on here.
            if (msg.arg2 == 4) {
                // Only a non-empty company list is treated as a hit. An empty list or another
                // response type goes to the parent, and the screen then closes.
                if (msg.obj instanceof CompanyListResponse && ((CompanyListResponse) msg.obj).getCompanyArrayList().size() > 0) {
                    mStore.setCurrentCityName(selectedCity);
                    mStore.setCurrentCityId(String.valueOf(city_id));

                    // With localities chosen, the first one becomes the stored locality and the
                    // parent class handles the result. Without them, the list, keyword,
                    // city/locality and request go back to the caller as this activity's result.
                    // A screen not started for a result (the home screen) gets the results opened
                    // here, as with localities chosen.
                    if ((ids != null && ids.size() > 0) || getCallingActivity() == null) {
                        if (selectedLocalityItems != null && selectedLocalityItems.size() > 0) {
                            mStore.setCurrentLocalityName(selectedLocalityItems.get(0));
                        }
                        if (ids != null && ids.size() > 0)
                            mStore.setCurrentLocalityId(ids.get(0));
                        super.updateUI(msg);
                        finish();
                    } else {
                        // Packs the stored city and locality into the result so the caller can
                        // show the filter that produced this list.
                        NearestCityResult result = new NearestCityResult();
                        result.setCityId(mStore.getCurrentCityId());
                        result.setCityName(mStore.getCurrentCityName());
                        result.setLocalityId(mStore.getCurrentLocalityId());
                        result.setLocalityName(mStore.getCurrentLocalityName());
                        Intent myintent = new Intent();
                        myintent.putExtra("SEARCHRESULT", (Parcelable) msg.obj);
                        myintent.putExtra("KEYWORD", searchKeyword);
                        myintent.putExtra("CITY_LOCALITY_RESULT", result);
                        myintent.putExtra("LISTING_TYPE", getIntent().getStringExtra("LISTING_TYPE"));
                        // mListRequest is the inherited request object, returned so the caller can
                        // repeat or page the same search.
                        myintent.putExtra("detail_request", mListRequest);
                        setResult(Activity.RESULT_OK, myintent);
                        finish();
                    }
                } else {
                    super.updateUI(msg);
                    finish();
                }
            }
        } else if (msg.arg2 == 93) {
            // On success, rebuilds the local list and refills the app-wide cache in place
            // (creating it if null), so later screens start from the cache without a request.
            if (msg.arg1 != 1 && msg.obj instanceof PopularCategoriesResponse) {
                PopularCategoriesResponse response = (PopularCategoriesResponse) msg.obj;
                popularCategoryList = new ArrayList<String>();
                if (MyApplication.popularCategoryList != null && MyApplication.popularCategoryList.size() > 0) {
                    MyApplication.popularCategoryList.clear();
                } else {
                    MyApplication.popularCategoryList = new ArrayList<String>();
                }
                for (PopularCategoriesRecord record : response.getResults().getRecord()) {
                    popularCategoryList.add(record.getCategoryName());
                    MyApplication.popularCategoryList.add(record.getCategoryName());
                }
                searchCategoryList = (ArrayList<String>) popularCategoryList.clone();
                // The list is redrawn only while the field is empty, so suggestions for text
                // already typed are not replaced.
                if (TextUtils.isEmpty(etSearch2.getText().toString())) {
                    isFirstTimeSuggestion = true;
                    setAdapter(popularCategoryList, isFirstTimeSuggestion);
                }
            }
            stopSppiner();
        } else if (msg.arg2 == 21) {
            stopSppiner();
            if (msg.arg1 == 1) {
                showInfoDialog((String) msg.obj);
            } else {
                // City list: the names are appended to cityListString so later City taps skip the
                // fetch. Any locality choice is dropped, and the picker opens with request code
                // 999.
                GenralListResponse glistRes = (GenralListResponse) msg.obj;
                cityList = glistRes.getCityOrLocalityList();
                Intent intent = new Intent(this, FindItSelectCityActivity.class);
                for (BaseDbModel cityOrLocality : cityList) {
                    cityListString.add(cityOrLocality.getName());
                }
                localityItems = null;
                ids = null;
                selectedLocalityindex = null;
                intent.putExtra("CITY_LIST", cityListString);
                intent.putExtra("SELECTED_CITY", selectedCity);
                startActivityForResult(intent, 999);
            }
            stopSppiner();
        } else if (msg.arg2 == 22) {
            stopSppiner();
            if (msg.arg1 == 1) {
                showInfoDialog((String) msg.obj);
            } else {
                // Locality list: the names become localityItems and localityList keeps the models,
                // so the indexes the picker returns can be mapped to ids in onActivityResult.
                GenralListResponse glistRes = (GenralListResponse) msg.obj;
                localityList = glistRes.getCityOrLocalityList();
                Intent intent = new Intent(this, FindItSelectLocalityActivity.class);
                localityItems = new ArrayList<String>();
                for (BaseDbModel dealCityOrLoc : localityList) {
                    localityItems.add(dealCityOrLoc.getName());
                }
                intent.putExtra("LOCALITY_LIST", localityItems);
                intent.putStringArrayListExtra("LOCALITY_INDEX", selectedLocalityindex);
                startActivityForResult(intent, 1000);
            }
        } else if (msg.arg2 == 86) {
            // Auto-suggest response. If the field was cleared while the request ran, the popular
            // categories are shown again. Otherwise the server's options replace the pool and are
            // shown, and later local filtering matches against them.
            if (msg.arg1 != 1) {
                if (TextUtils.isEmpty(etSearch2.getText().toString().trim())) {
                    if (popularCategoryList != null && popularCategoryList.size() > 0) {
                        isFirstTimeSuggestion = true;
                        setAdapter(popularCategoryList, isFirstTimeSuggestion);
                        searchCategoryList = (ArrayList<String>) popularCategoryList.clone();
                    } else {
                        searchCategoryList = new ArrayList<String>();
                    }
                } else {
                    AutoSuggestResponse autoSuggestions = (AutoSuggestResponse) msg.obj;
                    searchCategoryList = (ArrayList<String>) autoSuggestions.getResults().getOptions();
                    setAdapter(searchCategoryList, isFirstTimeSuggestion);
                }
            }

        } else {
            stopSppiner();
        }
    }


    /**
     * Returns null when no city is chosen (city_id == -1). Otherwise it stores the city in mStore
     * and returns JSON like
     * {"city":{"city_id":"12","city_name":...},"locality_id":...,"locality_name":...}, where the
     * locality values come from mStore. A JSONException is printed and null is returned.
     */
    public String jsonForSearch() {
        String s = null;
        JSONObject jArray = new JSONObject();
        try {
            if (city_id != -1) {

                JSONObject array = new JSONObject();
                array.put("city_id", "" + city_id);
                array.put("city_name", selectedCity);
                mStore.setCurrentCityId(String.valueOf(city_id));
                mStore.setCurrentCityName(selectedCity);
                jArray.put("city", array);
                jArray.put("locality_id", mStore.getCurrentLocalityId());
                jArray.put("locality_name", mStore.getCurrentLocalityName().toString());
                s = jArray.toString();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return s;
    }


    @Override
    public void onPositiveDialogButton(int id) {
        // Dialog 24 is the rate-us dialog from showHideRateUsDialog; its positive button opens the
        // store page.
        if (id == 24) {
            openPlayStore();
        } else {
            super.onPositiveDialogButton(id);
        }
    }


    @Override
    public void onNegativeDialogbutton(int id) {
        // Declining the rate-us dialog sets a reminder instead of dropping the prompt.
        if (id == 24) {
            updateHomeVisitCount();
        } else {
            super.onNegativeDialogbutton(id);
        }
    }

    /**
     * Count 2 with the reminder set means showHideRateUsDialog shows the dialog again after nine
     * more counted visits, when the count reaches 11.
     */
    private void updateHomeVisitCount() {
        mStore.setHomeVisitCount(2);
        mStore.setReminderSelected(true);
    }

    /**
     * Logs the rate-us analytics event and then, on the UI thread, opens the store listing for
     * this package.
     */
    private void openPlayStore() {
        if (!StringUtil.isNullOrEmpty("4.1")) {
            HashMap<String, String> map = new HashMap<>();
            map.put("Current API version", "4.1");
            AnalyticsHelper.logEvent("Rate us button is clicked", map);
        } else {
            AnalyticsHelper.logEvent("Rate us button is clicked");
        }

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                String appName = "";
                if (Utility.getPackageName(FindItSearchActivity.this) != null) {
                    appName = Utility.getPackageName(FindItSearchActivity.this);
                }
                // Tries the market: scheme first and falls back to the web URL when no app handles
                // it. Both paths mark the app as rated, so the visit-count prompt stops.
                try {
                    String appUri = "market://details?id=" + appName;
                    FindItSearchActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appUri)));
                    mStore.setAppRated(true);
                } catch (ActivityNotFoundException e) {
                    String appUri = "http://play.google.com/store/apps/details?id=" + appName;
                    FindItSearchActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appUri)));
                    mStore.setAppRated(true);
                }
            }
        });
    }

    /**
     * Landing screen 2 opens a company detail with event 68, and 3 opens a deal detail with event
     * 69; setScreenData passes both events to the parent. Other values are ignored.
     */
    private void sendToLandingScreen(NotificationData data) {
        switch (data.getLandingScreen()) {
            case 2:
                showCompanyDetail(data.getId(), data.getCatId(), 68);
                break;
            case 3:
                showDealDetail(data.getId(), 69);
                break;
            default:
                break;
        }
    }

    /**
     * Case-insensitive prefix filter over searchCategoryList. It uses the field's current text,
     * not the constraint argument. Example: with text "re" and pool
     * ["Restaurants","Repair","Bakery"] the result is ["Restaurants","Repair"].
     */
    public class MyFilter extends Filter {
        @Override
        @SuppressLint("DefaultLocale")
        protected FilterResults performFiltering(CharSequence constraint) {
            // performFiltering runs on the Filter's worker thread, so it reads the view's text and
            // the shared pool from outside the UI thread.
            CharSequence sequence = etSearch2.getText().toString();
            FilterResults result = new FilterResults();
            if (sequence != null && sequence.toString().length() > 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                ArrayList<String> filt = new ArrayList<String>();
                ArrayList<String> Items = new ArrayList<String>();
                synchronized (this) {
                    // Takes a reference to the current pool. A pool that is replaced later does
                    // not affect this pass.
                    Items = searchCategoryList;

                }
                for (int i = 0; i < Items.size(); i++) {
                    String item = Items.get(i);
                    if (item.toLowerCase().startsWith(sequence.toString().toLowerCase())) {
                        filt.add(item);
                    }
                }
                result.count = filt.size();
                result.values = filt;
                isFromFilters = true;
                if (filt.size() == 0) {
                    isNoResult = true;
                } else {
                    isNoResult = false;
                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isFromFilters = false;
                        isNoResult = false;
                    }
                });
                synchronized (this) {
                    result.count = searchCategoryList.size();
                    result.values = searchCategoryList;
                }
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread and installs a new adapter over the filtered list, colored
            // with the shared typed-character count.
            ArrayList<String> filtered = (ArrayList<String>) results.values;
            isFirstTimeSuggestion = false;
            arrayAdapter = new StandardArrayAdapter(filtered, numberOfTypedText, isFirstTimeSuggestion);
            sectionListView.setAdapter(arrayAdapter);
        }
    }

    ;

    /**
     * Adapter over the given list object (not copied). The typed-character count and the
     * popular-list flag are fixed when it is built.
     */
    private class StandardArrayAdapter extends BaseAdapter implements Filterable {
        private SpannableString changedTextColor;
        private boolean isFirstTime = false;
        private final ArrayList<String> items;
        private int numberOfTypedText;

        public StandardArrayAdapter(ArrayList<String> args, int numberOfTypedText, boolean isFirstTime) {
            items = args;
            this.numberOfTypedText = numberOfTypedText;
            this.isFirstTime = isFirstTime;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            int color;
            if (view == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(R.layout.filter_listview_row, null);
            }
            TextView textView = (TextView) view.findViewById(R.id.filterOption_list_txt);
            if (isFirstTime) {
                color = getResources().getColor(R.color.white);
                textView.setTextColor(color);
            } else {
                color = getResources().getColor(R.color.white);
                textView.setTextColor(color);
            }
            if (textView != null) {
                // The span covers the first numberOfTypedText characters, capped at the item's
                // length.
                changedTextColor = new SpannableString(items.get(position));
                if (numberOfTypedText != 0 && !isFirstTime) {
                    color = getResources().getColor(R.color.white);
                }
                try {
                    // Spans only rows whose position is at least the typed length. With 3
                    // characters typed, rows 0–2 have no span, and from row 3 on the first three
                    // characters are colored.
                    if (position >= numberOfTypedText) {
                        changedTextColor.setSpan(new ForegroundColorSpan(color), 0, Math.min(numberOfTypedText, changedTextColor.length()), 0);
                    }
                    textView.setText(changedTextColor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Tags each row view with its position.
            view.setTag(Integer.valueOf(position));
            return view;
        }

        @Override
        public int getCount() {
            // A null list reads as zero rows. The other methods assume the list is non-null.
            return items == null ? 0 : items.size();
        }

        @Override
        public Filter getFilter() {
            // Returns a fresh MyFilter each time. All instances share the activity's pool and
            // flags.
            Filter listfilter = new MyFilter();
            return listfilter;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    private void closeKeyBoard() {
        if (etSearch2 != null) {
            // Only changes the window's soft-input mode to hidden. It does not dismiss a keyboard
            // that is already shown.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

    }

    private void showKeyBoard() {
        if (etSearch2 != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Asks the input method to show the keyboard for the query field, then keeps the
            // window's keyboard mode visible.
            imm.showSoftInput(etSearch2, 0);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }


}
