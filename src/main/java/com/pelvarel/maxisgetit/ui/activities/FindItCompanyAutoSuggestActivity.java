/*
 * Shows a search screen where the user types a company name, shows server suggestions for it, and
 * returns the chosen name to the calling activity. Each text change of three or more characters
 * fires an AutoSuggestionController request tagged 155, and updateUI handles the reply under
 * msg.arg2 155 by rebuilding the list through setAdapter and StandardArrayAdapter. Tapping a row,
 * pressing the keyboard search action or tapping the search icon all end in setReturnIntent, which
 * sets RESULT_OK with a COMPANY_NAME extra and finishes. Tapping the surrounding layout finishes
 * without setting a result. The class also holds rate-us dialog logic, location syncing with
 * GPS_Data and notification routing, all built on the inherited mStore and screen helpers.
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
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.controllers.AutoSuggestionController;
import com.pelvarel.maxisgetit.dao.BaseDbModel;
import com.pelvarel.maxisgetit.dao.GPS_Data;
import com.pelvarel.maxisgetit.model.NotificationData;
import com.pelvarel.maxisgetit.response.CompanyAutoSuggestResponse;
import com.pelvarel.maxisgetit.response.CompanyDetailAutoSuggest;
import com.pelvarel.maxisgetit.service.AppSharedPreference;
import com.pelvarel.maxisgetit.ui.widgets.ThresholdEditTextView;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;
import com.pelvarel.maxisgetit.utils.Utility;
import com.navdrawer.SimpleSideDrawer;

import java.util.ArrayList;
import java.util.HashMap;

public class FindItCompanyAutoSuggestActivity extends FindItMainActivity {
    private final String TAG = "FindItCompanyAutoSuggestActivity";
    private View searchLayout;
    /**
     * Text handed back by setReturnIntent. It starts empty, so parentViewRegistration only
     * prefills its field after a keyword has been chosen.
     */
    private String searchKeyword = "";
    private ThresholdEditTextView etSearch2;
    private TextView mSearchEditText;
    private StandardArrayAdapter arrayAdapter;
    private ImageView ivSearchImage, menuDrawer;
    private Button buttonAdd, buttonFindIt;
    /**
     * Static, so it is shared by every instance; onPause clears it each time the screen is left.
     */
    public static boolean fromHomeClick = false;
    private Intent mLocationServiceIntent;
    private ListView sectionListView;
    /**
     * Never set to true in this class. afterTextChanged clears it, and updateUI passes it to
     * setAdapter as the typed flag.
     */
    private boolean isFirstTimeSuggestion;
    /**
     * Static length of the current query. onCreate resets it to 0, both TextWatcher callbacks
     * update it, and setAdapter copies it into each new adapter.
     */
    static int numberOfTypedText;
    private ArrayList<CompanyDetailAutoSuggest> searchCategoryList;
    private SimpleSideDrawer slide_me;
    private LayoutInflater inflator;
    private View view;
    ArrayList<BaseDbModel> cityList;
    private FrameLayout frameLayout;
    ArrayList<BaseDbModel> localityList;
    ArrayList<String> selectedDisplayCityList;
    ArrayList<String> selectedLocalityindex;
    ArrayList<String> ids = new ArrayList<String>();
    private RelativeLayout homeParentLayout;
    String keyword = "";
    TextView noResultTxv;
    boolean isNoResult = false;
    boolean isFromFilters = false;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.findit_company_autosuggest);

        etSearch2 = (ThresholdEditTextView) findViewById(R.id.et_search2);
        etSearch2.setOnClickListener(this);
        ivSearchImage = (ImageView) findViewById(R.id.iv_findit_search);
        sectionListView = (ListView) findViewById(R.id.search_list);
        searchLayout = findViewById(R.id.search_layout);
        ivSearchImage.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        // requestFocus returns true only when the field actually takes focus; then the cursor
        // moves past any existing text and the keyboard is asked to stay visible.
        if (etSearch2.requestFocus()) {
            etSearch2.setSelection(etSearch2.getText().length());
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        etSearch2.addTextChangedListener(filterTextWatcher);
        etSearch2.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Search IME action is consumed. Returning false for any other action
                // leaves it to the default handling.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchKeyword = etSearch2.getText().toString();
                    setReturnIntent(searchKeyword);
                    handled = true;
                }
                return handled;
            }
        });

        sectionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View itemView, int position,
                    long itemId) {
                // A row is used only when its toString() is longer than one character. The item is
                // then cast to CompanyDetailAutoSuggest and its name is returned.
                if (sectionListView.getAdapter().getItem(position).toString()
                        .length() > 1) {
                    searchKeyword = ((CompanyDetailAutoSuggest) sectionListView
                            .getAdapter().getItem(position)).getName();
                    AnalyticsHelper.logEvent("AutoSuggestion_Home");

                    setReturnIntent(searchKeyword);
                }
            }
        });

        // The counter is static and survives earlier instances, so it is reset for each new
        // screen.
        numberOfTypedText = 0;
    }

    /**
     * Ends the screen with RESULT_OK and the keyword under COMPANY_NAME for the activity that
     * started it. An empty search field still returns "" this way.
     */
    void setReturnIntent(String keyword) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("COMPANY_NAME",keyword);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    protected void onResume() {
        // onResume runs after onCreate, so the ALWAYS_HIDDEN mode set here replaces the
        // ALWAYS_VISIBLE mode from onCreate. Tapping the field brings the keyboard back through
        // onClick.
        closeKeyBoard();
        super.onResume();
        // The font is loaded from assets on every resume and passed with the root view to the
        // inherited setAppFont.
        Typeface mFont = Typeface.createFromAsset(getAssets(),
                "fonts/undergrad-ultrathin.ttf");
        setAppFont((ViewGroup) findViewById(android.R.id.content).getRootView(),
                mFont, true);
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
        fromHomeClick = false;
        super.onPause();
        // Called after super.onPause so that the screen slides down as it closes.
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // check if service has been started or not.
        // stop service only if it is already running.
        if (mLocationServiceIntent != null) {
            // The failure is only logged and not rethrown, so super.onDestroy still runs.
            try {
                stopService(mLocationServiceIntent);

            } catch (Exception e) {
                AnalyticsHelper
                        .onError("LOC SERVICE",
                                "FindItHomeActivity : Location service is not stopped successfully.",
                                e);
            }
        }

        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        // The background layout closes the screen with no result, the text field forces the
        // keyboard open, and the search icon returns whatever has been typed. Any other id,
        // including those registered in parentViewRegistration, falls through to default and does
        // nothing.
        switch (v.getId()) {
            case R.id.search_layout:
                finish();
                break;
            case R.id.et_search2:
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                showKeyBoard();
                break;
            case R.id.iv_findit_search:
                searchKeyword = etSearch2.getText().toString();
                setReturnIntent(searchKeyword);
                break;
            default:
                break;
        }
    }

    private void setAdapter(ArrayList<CompanyDetailAutoSuggest> result,
            boolean typed) {
        // A new adapter is built on every reply rather than refilling the old one. Any exception
        // is printed and the current list is left in place.
        try {
            // an empty placeholder row is shown when there are no suggestions
            if (result == null || result.size() <= 0) {
                result = new ArrayList<CompanyDetailAutoSuggest>();
                CompanyDetailAutoSuggest companyDetails = new CompanyDetailAutoSuggest();
                companyDetails.setName("");
                companyDetails.setId("0");
                result.add(companyDetails);
            }
            arrayAdapter = new StandardArrayAdapter(result, numberOfTypedText,
                    typed);
            arrayAdapter.notifyDataSetChanged();
            sectionListView.setAdapter(arrayAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parentViewRegistration() {
        // inflator and frameLayout are dereferenced here, so both must be assigned before this is
        // called.
        view = inflator.inflate(R.layout.findit_home_layout, null);

        frameLayout.addView(view);
        homeParentLayout = (RelativeLayout) view
                .findViewById(R.id.relative_layout);
        homeParentLayout.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("NewApi")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch is consumed because the listener returns true. Only a scroll with a
                // negative vertical axis value toggles the left drawer, and errors from that
                // toggle are swallowed.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_SCROLL:
                        try {
                            if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0) {
                                slide_me.toggleLeftDrawer();
                            }
                        } catch (Exception e) {
                        }
                        break;
                }

                return true;
            }
        });

        menuDrawer = (ImageView) view.findViewById(R.id.menu_drawer);
        menuDrawer.setOnClickListener(this);

        buttonAdd = (Button) view.findViewById(R.id.button_add);
        buttonAdd.setOnClickListener(this);

        mSearchEditText = (TextView) view.findViewById(R.id.et_search);
        mSearchEditText.setOnClickListener(this);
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
     * The rate-us prompt uses dialog id 24. With count 0 the visit is only counted (0 to 1). With
     * count 1 the count moves to 2 and the dialog shows. After "remind me later", count 2 goes up
     * once per visit and the dialog shows again when it reaches 11, nine visits later, and the
     * reminder is then cleared. Nothing more happens after that until the reminder is set again.
     * No branch runs once the app is marked rated.
     */
    private void showHideRateUsDialog() {
        if (!mStore.isAppRated()) {
            if (mStore.getHomeVisitCount() == 0) {
                // skip the current visit.
                mStore.setHomeVisitCount(mStore.getHomeVisitCount() + 1);
            } else if (mStore.getHomeVisitCount() == 1) {// second visit.
                mStore.setHomeVisitCount(mStore.getHomeVisitCount() + 1);
                showImageUploadDialog(24, "");
            } else if (mStore.isReminderSelected()) { // when 'remind me later'
                                                      // opted by user.
                mStore.setHomeVisitCount(mStore.getHomeVisitCount() + 1);
                if (mStore.getHomeVisitCount() == 11) {
                    showImageUploadDialog(24, "");
                    mStore.setReminderSelected(false);
                }
            }
        }
    }

    private void locationUpdate() {
        // 0.0 is treated as "not stored". When both primary keys are 0.0, the _n keys are read
        // instead.
        double mLongitude = AppSharedPreference.getFloat("longitude", (float) 0.0, getApplication());
        double mLattitude = AppSharedPreference.getFloat("latitude", (float) 0.0, getApplication());
        if (mLongitude == 0.0 && mLattitude == 0.0) {
            mLongitude = AppSharedPreference.getFloat("longitude_n", (float) 0.0, getApplication());
            mLattitude = AppSharedPreference.getFloat("latitude_n", (float) 0.0, getApplication());
        }
        if (mLongitude != 0.0 && mLattitude != 0.0) {

            // If GPS_Data holds no position, it is seeded from preferences and the city/locality
            // lookup is started. The calling thread then sleeps for 3000 ms before
            // setUserLocationData runs.
            if (GPS_Data.getLatitude() == 0.0 || GPS_Data.getLongitude() == 0.0) {
                GPS_Data.setLatitude((double)mLattitude);
                GPS_Data.setLongitude((double)mLongitude);
                getCurrentCityLocality();
                SystemClock.sleep(3000);
                setUserLocationData();
            }

            if (mLongitude != GPS_Data.getLatitude()
                    && mLattitude != GPS_Data.getLatitude()) {
                // Previous values are captured before GPS_Data is overwritten below. Only the
                // first five characters are compared: 3.13901 and 3.13987 both give "3.139", so a
                // change that small does not call setUserLocationData.
                String currentLogitude = String.valueOf(mLongitude).substring(0, 5);
                String previousLogitude = String.valueOf(GPS_Data.getLongitude()).substring(0,
                        5);
                String currentLatitude = String.valueOf(mLattitude).substring(0, 5);
                String previousLatitude = String.valueOf(GPS_Data.getLatitude()).substring(0,
                        5);

                GPS_Data.setLatitude((double)mLattitude);
                GPS_Data.setLongitude((double)mLongitude);

                if (!currentLogitude.equals(previousLogitude) || !currentLatitude.equals(previousLatitude)) {
                    setUserLocationData();
                }

            }

        }
    }

    @Override
    public void setScreenData(Object screenData, int requestType, long id) {
        // Codes 4, 81, 11, 68 and 69 go to the superclass. Every other code, listed or default,
        // casts screenData to Message and sends it to the inherited handler, so those replies must
        // be Message objects.
        switch (requestType) {

            case 4:
            case 81:
            case 11:
            case 68:
            case 69:
                super.setScreenData(screenData, requestType, id);
                break;
            case 21:
            case 22:
            case 86:
            case 93:
                Message msg = (Message) screenData;
                handler.sendMessage(msg);
                break;

            default:
                msg = (Message) screenData;
                handler.sendMessage(msg);
                break;
        }
    }

    @Override
    public void updateUI(Message msg) {
        // arg2 carries the request code, here 155 as given to AutoSuggestionController. When arg1
        // is 1 the list is left unchanged. Otherwise obj is cast to the response and its company
        // list is shown.
        switch (msg.arg2) {

            case 155:
                if (msg.arg1 != 1) {
                    CompanyAutoSuggestResponse autoSuggestions = (CompanyAutoSuggestResponse) msg.obj;
                    searchCategoryList = (ArrayList<CompanyDetailAutoSuggest>) autoSuggestions
                            .getResults().getCompany();
                    setAdapter(searchCategoryList, isFirstTimeSuggestion);
                }
                break;
        }
    }

    private TextWatcher filterTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // suggestions are requested from the third typed character on
            if (s.toString().length() >= 3 && !TextUtils.isEmpty(s.toString())) {
                numberOfTypedText = s.length();
                getAutoSuggestions(s.toString());
                AutoSuggestionController autoSuggestionController = new AutoSuggestionController(
                        FindItCompanyAutoSuggestActivity.this,
                        155);
                autoSuggestionController.requestService(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs for every length, including changes below the three-character threshold, so the
            // stored count always matches the current text.
            numberOfTypedText = s.length();
            isFirstTimeSuggestion = false;
        }
    };

    @Override
    public void onPositiveDialogButton(int id) {
        // Id 24 is the rate-us dialog shown by showHideRateUsDialog. Any other id is passed to the
        // superclass.
        if (id == 24) {
            openPlayStore();
        } else {
            super.onPositiveDialogButton(id);
        }
    }

    @Override
    public void onNegativeDialogbutton(int id) {
        if (id == 24) {
            updateHomeVisitCount();
        } else {
            super.onNegativeDialogbutton(id);
        }
    }

    /**
     * Called on "remind me later". Putting the count back at 2 with the reminder set makes
     * showHideRateUsDialog prompt again once the count climbs to 11.
     */
    private void updateHomeVisitCount() {
        mStore.setHomeVisitCount(2);
        mStore.setReminderSelected(true);
    }

    private void openPlayStore() {
        // The version string is a non-empty literal, so the event is logged with its version map.
        if (!StringUtil.isNullOrEmpty("4.1")) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("Current API version", "4.1");
            AnalyticsHelper.logEvent("Rate us button is clicked", map);
        } else {
            AnalyticsHelper.logEvent("Rate us button is clicked");
        }
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // A null package name becomes "", so the URL is still built.
                String appPackageName = Utility
                        .getPackageName(FindItCompanyAutoSuggestActivity.this) != null ? Utility
                        .getPackageName(FindItCompanyAutoSuggestActivity.this) : "";
                // If no app handles the market: scheme, ActivityNotFoundException falls back to
                // the Google Play web page. The app is marked rated on either path once
                // startActivity returns.
                try {
                    String marketUrl = "market://details?id="
                            + appPackageName;
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse(marketUrl)));
                    mStore.setAppRated(true);
                } catch (ActivityNotFoundException anfe) {
                    String marketUrl = "http://play.google.com/store/apps/details?id="
                            + appPackageName;
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse(marketUrl)));
                    mStore.setAppRated(true);
                }
            }
        });
    }

    private void sendToLandingScreen(NotificationData notificationData) {
        // Screen 2 opens company details with request code 68 and screen 3 opens deal details with
        // 69; setScreenData passes both codes to the superclass. Any other landing screen does
        // nothing.
        switch (notificationData.getLandingScreen()) {
            case 2:
                showCompanyDetail(notificationData.getId(),
                        notificationData.getCatId(),
                        68);
                break;
            case 3:
                showDealDetail(notificationData.getId(),
                        69);
                break;
        }
    }

    private void closeKeyBoard() {
        if (etSearch2 != null) {
            // Only the window's soft-input mode changes; no hide request is sent to the input
            // method.
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    private void showKeyBoard() {
        if (etSearch2 != null) {
            // The keyboard is requested directly, and the window mode is also set to visible so
            // the request holds.
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(etSearch2, 0);
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    /**
     * A read-only adapter over the suggestion list. It keeps the caller's list reference, so
     * changes made to that list later show up in the rows.
     */
    private class StandardArrayAdapter extends BaseAdapter {

        private final ArrayList<CompanyDetailAutoSuggest> items;
        private int numberOfTypedText;

        public StandardArrayAdapter(ArrayList<CompanyDetailAutoSuggest> strings,
                int numberOfTypedText, boolean typed) {
            items = strings;
            this.numberOfTypedText = numberOfTypedText;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Always 0. The click handler works from position, not from this id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;

            // Recycled rows are reused, and a row layout is inflated only when no view is passed
            // in.
            if (view == null) {
                LayoutInflater inflator = (LayoutInflater) getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                view = inflator.inflate(R.layout.filter_listview_row, null);
            }

            TextView textView = (TextView) view
                    .findViewById(R.id.filterOption_list_txt);
            // Every row's text is set to white, including the empty placeholder row.
            int color = getResources().getColor(R.color.white);
            textView.setTextColor(color);
            if (textView != null) {
                try {
                    textView.setText(items.get(position)
                            .getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Each row view is tagged with its list position.
            view.setTag(position);
            return view;
        }

    }
}
