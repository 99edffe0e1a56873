/*
 * Shows one set of results in a list tab and a map tab, and pages through them, refines them or
 * replaces them. onCreate reads the response, the request, the listing type and the keyword from
 * the starting intent, using defaults where any is missing, and builds both tabs over a
 * TabsPagerAdapter that holds the same mResponse. Further pages are requested with mRequest under
 * EVENT_NEXT_PAGE. The reply for a classified ad (event 130) is converted here in setScreenData;
 * other replies go to the parent. updateUI then opens the refine screen or the classified detail.
 * A refine result overwrites mResponse, mRequest and the refine state in place, while a new search
 * restarts this activity with the new extras and finishes this one.
 */
package com.pelvarel.maxisgetit.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.controllers.CompanyDetailController;
import com.pelvarel.maxisgetit.controllers.RefineCategoryController;
import com.pelvarel.maxisgetit.controllers.SearchResultController;
import com.pelvarel.maxisgetit.dao.CompanyDetail;
import com.pelvarel.maxisgetit.requests.CombinedListRequest;
import com.pelvarel.maxisgetit.requests.DetailRequest;
import com.pelvarel.maxisgetit.response.CompanyListResponse;
import com.pelvarel.maxisgetit.response.RefineCategoryResponse;
import com.pelvarel.maxisgetit.ui.adapter.TabsPagerAdapter;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;

import java.util.HashMap;

/**
 * Results of a search or a browse: businesses, deals or classified ads, as a list (ListFragment) and
 * on a map (MapFragment) in two tabs. Further pages load as the list is scrolled to its end; a row
 * opens its detail; the results can be refined (FindItRefineSearchCategoryActivity) or searched
 * anew (FindItSearchActivity).
 */
public class FindItSearchResultActivity extends FindItListingRowsActivity {

	/** Event of the further pages of the list. */
	private static final int EVENT_NEXT_PAGE = 12;
	/** Event of the categories offered by the refine screen. */
	private static final int EVENT_REFINE_CATEGORIES = 13;
	/**
	 * onActivityResult uses these request codes to tell the refine screen's result from the search
	 * screen's.
	 */
	private static final int REQUEST_REFINE = 1001;
	private static final int REQUEST_NEW_SEARCH = 1004;

	/**
	 * The query behind the shown results. requestPage changes only its page number, and the same
	 * object goes to the category request and to the refine screen.
	 */
	private CombinedListRequest mRequest;
	private TabHost mTabHost;
	private ViewPager mPager;
	private TabsPagerAdapter mTabsAdapter;
	private TextView mRecordsFound;

	/** The refine state, handed back to the refine screen when it opens again. */
	private RefineCategoryResponse mCategoryResponse;
	/**
	 * Attribute choices returned by the refine screen, passed back to it unchanged by openRefine.
	 * Each refined result replaces it, with null when that result carries none.
	 */
	private Parcelable mAttributeResponse;
	/**
	 * Selections returned by the refine screen under "selectors". openRefine sends them only when
	 * this is not null.
	 */
	private java.util.ArrayList<Parcelable> mSelectors;

	/**
	 * requestPage sends page requests under the same EVENT_NEXT_PAGE. Their replies are neither
	 * 130 nor EVENT_REFINE_CATEGORIES, so setScreenData and updateUI pass them to the parent.
	 */
	public FindItSearchResultActivity() {
		super(EVENT_NEXT_PAGE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = inflator.inflate(R.layout.findit_activity_search_result, null);
		frameLayout.addView(view);

		// Without extras an empty Bundle is used, so every read below returns null and the
		// defaults take over.
		Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		mResponse = bundle.getParcelable("COMP_LIST_DATA");
		mRequest = bundle.getParcelable("COMBINED_LIST_REQ");
		// The defaults keep showRecordsFound, the tabs adapter and requestPage from working on
		// null.
		if (mResponse == null) {
			mResponse = new CompanyListResponse();
		}
		if (mRequest == null) {
			mRequest = new CombinedListRequest(this);
		}
		// The listing type is taken from the extra, then from the request's type, then "company".
		// For example, no extra and a request type of "deal" gives "deal", and onItemClick then
		// opens deal details.
		mListType = bundle.getString("LISTING_TYPE");
		if (StringUtil.isNullOrEmpty(mListType)) {
			mListType = StringUtil.isNullOrEmpty(mRequest.getType()) ? "company" : mRequest.getType();
		}
		mSearchKeyword = bundle.getString("SEARCH_KEYWORD");
		if (StringUtil.isNullOrEmpty(mSearchKeyword)) {
			mSearchKeyword = mStore.getSearchKeyword();
		}

		TextView header = (TextView) view.findViewById(R.id.tv_header);
		String cityName = bundle.getString("CURRENT_CITY_NAME");
		// With the keyword "cafe" and the city "Town", the header reads "cafe in Town" with the
		// city in bold. Without a city only the keyword shows, and with neither the header is
		// empty.
		header.setText(Html.fromHtml((StringUtil.isNullOrEmpty(mSearchKeyword) ? "" : mSearchKeyword)
				+ (StringUtil.isNullOrEmpty(cityName) ? "" : " in <b>" + cityName + "</b>")));
		// A tap on the header starts a new search (see onClick).
		header.setOnClickListener(this);
		view.findViewById(R.id.tv_header_back_img).setOnClickListener(this);
		view.findViewById(R.id.col_refine_search).setOnClickListener(this);
		mRecordsFound = (TextView) view.findViewById(R.id.col_records_found);
		// This needs mResponse, which is never null by this point.
		showRecordsFound();

		mTabHost = (TabHost) view.findViewById(android.R.id.tabhost);
		// A TabHost found by id must be set up before tabs are added to it.
		mTabHost.setup();
		mPager = (ViewPager) view.findViewById(R.id.fragment_container);
		mTabsAdapter = new TabsPagerAdapter(this, mTabHost, mPager, mResponse, 0, 0, mListType);
		mTabsAdapter.addTab(mTabHost.newTabSpec("list").setIndicator(makeTabIndicator("List")));
		mTabsAdapter.addTab(mTabHost.newTabSpec("map").setIndicator(makeTabIndicator(getString(R.string.map))));
		mPager.setAdapter(mTabsAdapter);
		// The adapter listens to both pager swipes and tab changes, so either one reaches it.
		mPager.setOnPageChangeListener(mTabsAdapter);
		mTabHost.setOnTabChangedListener(mTabsAdapter);
		// Starts on the list tab.
		mTabsAdapter.onTabChanged("list");
		slidingDrawer();
	}

	/**
	 * Builds a tab header from the circle layout, with the given title.
	 */
	private View makeTabIndicator(String title) {
		View indicator = inflator.inflate(R.layout.tab_design_with_circle, null);
		((TextView) indicator.findViewById(R.id.tab_title)).setText(title);
		return indicator;
	}

	private void showRecordsFound() {
		// A total of 25 shows "25 " followed by the record_found text.
		mRecordsFound.setText(mResponse.getTotalrecordFound() + " " + getString(R.string.record_found));
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.trackSession(this, "SearchResultScreen");
		// The font is loaded from assets on every resume and applied to the views of the whole
		// window.
		Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/undergrad-ultrathin.ttf");
		setAppFont((ViewGroup) findViewById(android.R.id.content).getRootView(), mFont, true);
	}

	@Override
	public Activity getMyActivityReference() {
		return this;
	}

	@Override
	public void onClick(View v) {
		// The back icon closes the screen, the header opens a new search, and the refine area
		// opens the refine screen.
		switch (v.getId()) {
		case R.id.tv_header_back_img:
			AnalyticsHelper.logEvent("Back icon is clicked");
			finish();
			break;
		case R.id.tv_header:
			newSearch();
			break;
		case R.id.col_refine_search:
			refine();
			break;
		default:
			break;
		}
	}

	// ---- rows ----

	/** A tapped row opens its detail: a business (68), a deal (69) or a classified ad (130). */
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId, String id, String catId) {
		// The listing type chooses the detail. Deals (event 69) and businesses (event 68) go
		// through inherited helpers. Classified ads are fetched here under event 130 and opened in
		// updateUI.
		if ("deal".equals(mListType)) {
			AnalyticsHelper.logEvent("ViewDetails_DealList");
			showDealDetail(id, 69);
		} else if ("classified".equals(mListType)) {
			AnalyticsHelper.logEvent("ViewDetails_ClassifiedList");
			// The spinner stays up until updateUI handles event 130.
			startSppiner();
			new CompanyDetailController(this, 130).requestService(new DetailRequest(this, id, "classified", catId));
		} else {
			AnalyticsHelper.logEvent("ViewDetails_CompanyList");
			showCompanyDetail(id, catId, 68);
		}
	}

	@Override
	protected void requestPage(int pageNumber) {
		// Only the page number changes, so each page keeps the query and any refinements in
		// mRequest.
		mRequest.setPageNumber(pageNumber);
		new SearchResultController(this, EVENT_NEXT_PAGE).requestService(mRequest);
	}

	/** Opens the search screen; its result replaces these results. */
	public void newSearch() {
		// The listing type is passed so the search screen starts with the same kind of listing.
		Intent intent = new Intent(this, FindItSearchActivity.class);
		intent.putExtra("LISTING_TYPE", mListType);
		startActivityForResult(intent, REQUEST_NEW_SEARCH);
	}

	/** Asks for the categories of these results, then opens the refine screen with them. */
	private void refine() {
		// Categories are fetched once. Later taps reuse the cached response, or the one the refine
		// screen returned.
		if (mCategoryResponse != null) {
			openRefine();
		} else {
			startSppiner();
			// The reply comes back to updateUI under EVENT_REFINE_CATEGORIES, which caches it and
			// calls openRefine.
			new RefineCategoryController(this, EVENT_REFINE_CATEGORIES).requestService(mRequest);
		}
	}

	private void openRefine() {
		Intent intent = new Intent(this, FindItRefineSearchCategoryActivity.class);
		intent.putExtra("COMBINED_LIST_REQ", mRequest);
		intent.putExtra("REFINE_CATEGORY_RESPONSE", mCategoryResponse);
		intent.putExtra("REFINE_ATTRIBUTE_RESPONSE", mAttributeResponse);
		// The refine screen opens in category selection mode.
		intent.putExtra(FindItRefineSearchCategoryActivity.SELECTOR_MODE, FindItRefineSearchCategoryActivity.CAT_SELECTION);
		intent.putExtra("LISTING_TYPE", mListType);
		if (mSelectors != null) {
			intent.putParcelableArrayListExtra("selectors", mSelectors);
		}
		startActivityForResult(intent, REQUEST_REFINE);
	}

	/** No banner is shown with these results; a tap is only logged. */
	public void bannerTapped(int position, String bannerId, FindItSearchResultActivity activity, int event) {
		// The id and the position are logged as text; a null id becomes "null".
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("banner_id", "" + bannerId);
		params.put("position", "" + position);
		AnalyticsHelper.logEvent("Banner_SearchResult", params);
	}

	// ---- replies ----

	@Override
	public void setScreenData(Object screenData, int event, long time) {
		// The event 130 reply goes to sendReply with CompanyDetail as its type. Next pages and
		// refine categories go to the parent.
		if (event == 130) {
			sendReply(screenData, event, CompanyDetail.class);
		} else {
			super.setScreenData(screenData, event, time);
		}
	}

	@Override
	public void updateUI(Message msg) {
		// arg2 carries the event. arg1 == 1 marks an error, with its text in obj.
		if (msg.arg2 == EVENT_REFINE_CATEGORIES) {
			stopSppiner();
			if (msg.arg1 == 1) {
				showInfoDialog((String) msg.obj);
			} else {
				// The categories are cached, so the next refine tap skips the request.
				mCategoryResponse = (RefineCategoryResponse) msg.obj;
				openRefine();
			}
		} else if (msg.arg2 == 130) {
			stopSppiner();
			if (msg.arg1 == 1) {
				showInfoDialog((String) msg.obj);
			} else {
				CompanyDetail detail = (CompanyDetail) msg.obj;
				// A detail without an id is treated as no result.
				if (!StringUtil.isNullOrEmpty(detail.getId())) {
					Intent intent = new Intent(this, FindItClassifiedDetailActivity.class);
					intent.putExtra("COMP_DETAIL_DATA", detail);
					intent.putExtra("GLOBAL_SEARCH_KEYWORD", mSearchKeyword);
					startActivity(intent);
				} else {
					showInfoDialog(getResources().getString(R.string.no_result_found));
				}
			}
		} else {
			// Every other event, such as the next pages, is handled by the parent.
			super.updateUI(msg);
		}
	}

	/** Redraws the rows of the list page; the list keeps its place. */
	@Override
	protected void refreshList() {
		showRecordsFound();
		// The list view is looked up in this activity's layout. When it is missing or has no
		// BaseAdapter, the tabs adapter receives the data instead.
		ListView list = (ListView) view.findViewById(R.id.col_company_list);
		if (list != null && list.getAdapter() instanceof BaseAdapter) {
			((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
		} else {
			mTabsAdapter.updateData(mResponse, mListType);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result, or one without data, leaves the screen as it was.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_REFINE) {
			CompanyListResponse refined = data.getParcelableExtra("COMP_LIST_DATA");
			// A refine result without a list changes nothing, neither the request nor the refine
			// state.
			if (refined != null) {
				mResponse = refined;
				CombinedListRequest request = data.getParcelableExtra("COMBINED_LIST_REQ");
				if (request != null) {
					mRequest = request;
				}
				// Attributes and selectors are replaced even when absent. The request and the
				// categories keep their old values when absent.
				mAttributeResponse = data.getParcelableExtra("REFINE_ATTRIBUTE_RESPONSE");
				RefineCategoryResponse categories = data.getParcelableExtra("REFINE_CATEGORY_RESPONSE");
				if (categories != null) {
					mCategoryResponse = categories;
				}
				mSelectors = data.getParcelableArrayListExtra("selectors");
				showRecordsFound();
				// Both tabs receive the refined list.
				mTabsAdapter.updateData(mResponse, mListType);
			}
		} else if (requestCode == REQUEST_NEW_SEARCH) {
			// the new results take this screen's place
			Intent intent = new Intent(this, FindItSearchResultActivity.class);
			// The search screen's keys are renamed to those onCreate reads: SEARCHRESULT becomes
			// COMP_LIST_DATA, detail_request becomes COMBINED_LIST_REQ and KEYWORD becomes
			// SEARCH_KEYWORD. City and locality come from mStore, not from the result.
			intent.putExtra("COMP_LIST_DATA", (Parcelable) data.getParcelableExtra("SEARCHRESULT"));
			intent.putExtra("COMBINED_LIST_REQ", (Parcelable) data.getParcelableExtra("detail_request"));
			intent.putExtra("CITY_LOCALITY_RESULT", (Parcelable) data.getParcelableExtra("CITY_LOCALITY_RESULT"));
			intent.putExtra("LISTING_TYPE", data.getStringExtra("LISTING_TYPE"));
			intent.putExtra("CURRENT_CITY_ID", mStore.getCurrentCityId());
			intent.putExtra("CURRENT_CITY_NAME", mStore.getCurrentCityName());
			intent.putExtra("CURRENT_LOCALITY_ID", mStore.getCurrentLocalityId());
			intent.putExtra("CURRENT_LOCALITY_NAME", mStore.getCurrentLocalityName());
			intent.putExtra("SEARCH_KEYWORD", data.getStringExtra("KEYWORD"));
			startActivity(intent);
			// Finishing keeps back from returning to the old results.
			finish();
		}
	}
}
