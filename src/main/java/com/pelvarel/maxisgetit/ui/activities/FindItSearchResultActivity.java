package com.pelvarel.maxisgetit.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvarel.framework.model.Response;
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.controllers.CompanyDetailAddFavController;
import com.pelvarel.maxisgetit.controllers.CompanyDetailController;
import com.pelvarel.maxisgetit.controllers.CompanyDetailRemoveFavController;
import com.pelvarel.maxisgetit.controllers.RefineCategoryController;
import com.pelvarel.maxisgetit.controllers.SearchResultController;
import com.pelvarel.maxisgetit.dao.CompanyDesc;
import com.pelvarel.maxisgetit.dao.CompanyDetail;
import com.pelvarel.maxisgetit.dao.CompanyItems;
import com.pelvarel.maxisgetit.dao.GPS_Data;
import com.pelvarel.maxisgetit.requests.CombinedListRequest;
import com.pelvarel.maxisgetit.requests.DetailRequest;
import com.pelvarel.maxisgetit.response.CompanyListResponse;
import com.pelvarel.maxisgetit.response.RefineCategoryResponse;
import com.pelvarel.maxisgetit.ui.adapter.TabsPagerAdapter;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Results of a search or a browse: businesses, deals or classified ads, as a list (ListFragment) and
 * on a map (MapFragment) in two tabs. Further pages load as the list is scrolled to its end; a row
 * opens its detail; the results can be refined (FindItRefineSearchCategoryActivity) or searched
 * anew (FindItSearchActivity).
 */
public class FindItSearchResultActivity extends FindItMainActivity {

	/** Event of the further pages of the list. */
	private static final int EVENT_NEXT_PAGE = 12;
	/** Event of the categories offered by the refine screen. */
	private static final int EVENT_REFINE_CATEGORIES = 13;
	private static final int REQUEST_REFINE = 1001;
	private static final int REQUEST_NEW_SEARCH = 1004;

	private CompanyListResponse mResponse;
	private CombinedListRequest mRequest;
	private String mListType;
	private TabHost mTabHost;
	private ViewPager mPager;
	private TabsPagerAdapter mTabsAdapter;
	private TextView mRecordsFound;
	private boolean isLoading = false;

	/** The refine state, handed back to the refine screen when it opens again. */
	private RefineCategoryResponse mCategoryResponse;
	private Parcelable mAttributeResponse;
	private java.util.ArrayList<Parcelable> mSelectors;

	/** The row whose favourite request is pending. */
	private CompanyDesc mFavCompDesc;
	private double latitude, longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = inflator.inflate(R.layout.findit_activity_search_result, null);
		frameLayout.addView(view);

		Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		mResponse = bundle.getParcelable("COMP_LIST_DATA");
		mRequest = bundle.getParcelable("COMBINED_LIST_REQ");
		if (mResponse == null) {
			mResponse = new CompanyListResponse();
		}
		if (mRequest == null) {
			mRequest = new CombinedListRequest(this);
		}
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
		header.setText(Html.fromHtml((StringUtil.isNullOrEmpty(mSearchKeyword) ? "" : mSearchKeyword)
				+ (StringUtil.isNullOrEmpty(cityName) ? "" : " in <b>" + cityName + "</b>")));
		header.setOnClickListener(this);
		view.findViewById(R.id.tv_header_back_img).setOnClickListener(this);
		view.findViewById(R.id.col_refine_search).setOnClickListener(this);
		mRecordsFound = (TextView) view.findViewById(R.id.col_records_found);
		showRecordsFound();

		mTabHost = (TabHost) view.findViewById(android.R.id.tabhost);
		mTabHost.setup();
		mPager = (ViewPager) view.findViewById(R.id.fragment_container);
		mTabsAdapter = new TabsPagerAdapter(this, mTabHost, mPager, mResponse, 0, 0, mListType);
		mTabsAdapter.addTab(mTabHost.newTabSpec("list").setIndicator(makeTabIndicator("List")));
		mTabsAdapter.addTab(mTabHost.newTabSpec("map").setIndicator(makeTabIndicator(getString(R.string.map))));
		mPager.setAdapter(mTabsAdapter);
		mPager.setOnPageChangeListener(mTabsAdapter);
		mTabHost.setOnTabChangedListener(mTabsAdapter);
		mTabsAdapter.onTabChanged("list");
		slidingDrawer();
	}

	private View makeTabIndicator(String title) {
		View indicator = inflator.inflate(R.layout.tab_design_with_circle, null);
		((TextView) indicator.findViewById(R.id.tab_title)).setText(title);
		return indicator;
	}

	private void showRecordsFound() {
		mRecordsFound.setText(mResponse.getTotalrecordFound() + " " + getString(R.string.record_found));
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.trackSession(this, "SearchResultScreen");
		Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/undergrad-ultrathin.ttf");
		setAppFont((ViewGroup) findViewById(android.R.id.content).getRootView(), mFont, true);
	}

	@Override
	public Activity getMyActivityReference() {
		return this;
	}

	@Override
	public void onClick(View v) {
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
		if ("deal".equals(mListType)) {
			AnalyticsHelper.logEvent("ViewDetails_DealList");
			showDealDetail(id, 69);
		} else if ("classified".equals(mListType)) {
			AnalyticsHelper.logEvent("ViewDetails_ClassifiedList");
			startSppiner();
			new CompanyDetailController(this, 130).requestService(new DetailRequest(this, id, "classified", catId));
		} else {
			AnalyticsHelper.logEvent("ViewDetails_CompanyList");
			showCompanyDetail(id, catId, 68);
		}
	}

	/** Loads the next page once the list shows its last row and the server has more. */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount,
			boolean scrollUp) {
		if (!isLoading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& mResponse.getCompanyArrayList().size() < mResponse.getTotalrecordFound()) {
			isLoading = true;
			mRequest.setPageNumber((mResponse.getPageNumber() > 0 ? mResponse.getPageNumber() : 1) + 1);
			startSppiner();
			new SearchResultController(this, EVENT_NEXT_PAGE).requestService(mRequest);
		}
	}

	/** Opens the search screen; its result replaces these results. */
	public void newSearch() {
		Intent intent = new Intent(this, FindItSearchActivity.class);
		intent.putExtra("LISTING_TYPE", mListType);
		startActivityForResult(intent, REQUEST_NEW_SEARCH);
	}

	/** Asks for the categories of these results, then opens the refine screen with them. */
	private void refine() {
		if (mCategoryResponse != null) {
			openRefine();
		} else {
			startSppiner();
			new RefineCategoryController(this, EVENT_REFINE_CATEGORIES).requestService(mRequest);
		}
	}

	private void openRefine() {
		Intent intent = new Intent(this, FindItRefineSearchCategoryActivity.class);
		intent.putExtra("COMBINED_LIST_REQ", mRequest);
		intent.putExtra("REFINE_CATEGORY_RESPONSE", mCategoryResponse);
		intent.putExtra("REFINE_ATTRIBUTE_RESPONSE", mAttributeResponse);
		intent.putExtra(FindItRefineSearchCategoryActivity.SELECTOR_MODE, FindItRefineSearchCategoryActivity.CAT_SELECTION);
		intent.putExtra("LISTING_TYPE", mListType);
		if (mSelectors != null) {
			intent.putParcelableArrayListExtra("selectors", mSelectors);
		}
		startActivityForResult(intent, REQUEST_REFINE);
	}

	/** Action "D" opens one deal (75); "L" lists the deals of the linked business (92). */
	public void viewDeal(CompanyItems dealInfo) {
		if (dealInfo == null || StringUtil.isNullOrEmpty(dealInfo.getActionType())) {
			return;
		}
		if (dealInfo.getActionType().equalsIgnoreCase("D")) {
			showDealDetail(dealInfo.getItemId(), 75);
		} else if (dealInfo.getActionType().equalsIgnoreCase("L")) {
			showCompanyDealListing(dealInfo.getItemId(), mStore.getCurrentCityName(), dealInfo.getItemCId(),
					dealInfo.getItemCatId(), null, null, false, true, false, "G", "D", 10, 92);
		}
	}

	public void shareCompany(String msg) {
		if (!StringUtil.isNullOrEmpty(msg)) {
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.application_name));
			i.putExtra(Intent.EXTRA_TEXT, msg);
			startActivity(Intent.createChooser(i, getResources().getString(R.string.application_name)));
			AnalyticsHelper.logEvent("Share messgae available and user clicked the share button");
		} else {
			AnalyticsHelper.logEvent("Share message unavailable and user clicked the share button");
		}
	}

	/** Adds the row to the favourites (41), or asks before removing it (dialog 20, then 42). */
	public void addRemoveFav(CompanyDesc compDesc, int position) {
		mFavCompDesc = compDesc;
		if (!mStore.isLoogedInUser() || StringUtil.isNullOrEmpty(mStore.getUserID())) {
			showConfirmationDialog(19, getString(compDesc.isFavourite() ? R.string.cd_msg_remove_from_fav
					: R.string.cd_msg_add_to_fav));
		} else if (!compDesc.isFavourite()) {
			try {
				JSONObject postJson = new JSONObject();
				postJson.put("uid", mStore.getUserID());
				postJson.put("cid", compDesc.getId());
				postJson.put("cat_id", compDesc.getCat_id());
				putSocialIdentity(postJson);
				postJson.put("type", mListType);
				startSppiner();
				new CompanyDetailAddFavController(this, 41).requestService(postJson);
			} catch (JSONException e) {
				showAlertDialog(getResources().getString(R.string.internal_error));
			}
		} else {
			showConfirmationDialog(20, getString(R.string.remove_items_confirmation));
		}
	}

	private void removeFavourite() {
		try {
			JSONObject postJson = new JSONObject();
			postJson.put("user_id", mStore.getUserID());
			postJson.put("uid", mStore.getUserID());
			putSocialIdentity(postJson);
			JSONArray companyCategory = new JSONArray();
			JSONObject comIdCatId = new JSONObject();
			comIdCatId.put("company_id", mFavCompDesc.getId());
			comIdCatId.put("category_id", mFavCompDesc.getCat_id());
			companyCategory.put(comIdCatId);
			postJson.put("company_category", companyCategory);
			postJson.put("type", mListType);
			startSppiner();
			CompanyDetailRemoveFavController controller = new CompanyDetailRemoveFavController(this, 42);
			controller.fromComapnyList = true;
			controller.requestService(postJson);
		} catch (JSONException e) {
			showAlertDialog(getResources().getString(R.string.internal_error));
		}
	}

	private void putSocialIdentity(JSONObject postJson) throws JSONException {
		if (!StringUtil.isNullOrEmpty(mStore.getSocialUID())) {
			postJson.put("social_uid", mStore.getSocialUID());
			postJson.put("provider_uid", mStore.getGigyaProviderID());
			postJson.put("provider", mStore.getProvider());
		}
	}

	public void showMap(double selectedLatitude, double selectedLongitude) {
		latitude = selectedLatitude;
		longitude = selectedLongitude;
		if (isDialogToBeShown()) {
			showConfirmationDialog(11, getResources().getString(R.string.cd_msg_data_usage));
		} else {
			showMapActivity();
		}
	}

	/** Opens a geo: handler at the user's position, with the listing as the query. */
	private void showMapActivity() {
		if (isLocationAvailable()) {
			String query = Uri.encode(latitude + "," + longitude + "(Business Location)");
			Uri uri = Uri.parse("geo:" + GPS_Data.getLatitude() + "," + GPS_Data.getLongitude() + "?q=" + query + "&z=16");
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} catch (android.content.ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/** No banner is shown with these results; a tap is only logged. */
	public void bannerTapped(int position, String bannerId, FindItSearchResultActivity activity, int event) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("banner_id", "" + bannerId);
		params.put("position", "" + position);
		AnalyticsHelper.logEvent("Banner_SearchResult", params);
	}

	// ---- dialogs ----

	@Override
	public void onPositiveDialogButton(int id) {
		if (id == 19) {
			Intent i = new Intent(this, FindItGuestLoginActivity.class);
			i.putExtra("IS_FROM_COMP_DETAIL_ADD_FAV", true);
			startActivity(i);
		} else if (id == 20) {
			removeFavourite();
		} else if (id == 11) {
			showMapActivity();
		} else {
			super.onPositiveDialogButton(id);
		}
	}

	@Override
	public void onNegativeDialogbutton(int id) {
		if (id == 19 || id == 20) {
			stopSppiner();
		} else {
			super.onNegativeDialogbutton(id);
		}
	}

	// ---- replies ----

	@Override
	public void setScreenData(Object screenData, int event, long time) {
		if (event == EVENT_NEXT_PAGE) {
			Response response = (Response) screenData;
			Message message = new Message();
			message.arg2 = event;
			message.arg1 = 1;
			if (response.isError()) {
				message.obj = response.getErrorText();
			} else if (response.getPayload() instanceof CompanyListResponse
					&& ((CompanyListResponse) response.getPayload()).getErrorCode() == 0) {
				message.arg1 = 0;
				message.obj = response.getPayload();
			} else {
				message.obj = getString(R.string.communication_failure);
			}
			handler.sendMessage(message);
		} else if (event == 130) {
			Response response = (Response) screenData;
			Message message = new Message();
			message.arg2 = event;
			message.arg1 = 1;
			if (response.isError()) {
				message.obj = response.getErrorText();
			} else if (response.getPayload() instanceof CompanyDetail
					&& ((CompanyDetail) response.getPayload()).getErrorCode() == 0) {
				message.arg1 = 0;
				message.obj = response.getPayload();
			} else {
				message.obj = getString(R.string.communication_failure);
			}
			handler.sendMessage(message);
		} else {
			super.setScreenData(screenData, event, time);
		}
	}

	@Override
	public void updateUI(Message msg) {
		if (msg.arg2 == EVENT_NEXT_PAGE) {
			stopSppiner();
			if (msg.arg1 == 1) {
				showInfoDialog((String) msg.obj);
			} else {
				CompanyListResponse page = (CompanyListResponse) msg.obj;
				// the new rows join the list the fragments show; the page's number and total are kept
				mResponse.appendCompListAtEnd(page.getCompanyArrayList(), true);
				page.setCompanyList(mResponse.getCompanyArrayList());
				mResponse = page;
				refreshList();
			}
			isLoading = false;
		} else if (msg.arg2 == EVENT_REFINE_CATEGORIES) {
			stopSppiner();
			if (msg.arg1 == 1) {
				showInfoDialog((String) msg.obj);
			} else {
				mCategoryResponse = (RefineCategoryResponse) msg.obj;
				openRefine();
			}
		} else if (msg.arg2 == 130) {
			stopSppiner();
			if (msg.arg1 == 1) {
				showInfoDialog((String) msg.obj);
			} else {
				CompanyDetail detail = (CompanyDetail) msg.obj;
				if (!StringUtil.isNullOrEmpty(detail.getId())) {
					Intent intent = new Intent(this, FindItClassifiedDetailActivity.class);
					intent.putExtra("COMP_DETAIL_DATA", detail);
					intent.putExtra("GLOBAL_SEARCH_KEYWORD", mSearchKeyword);
					startActivity(intent);
				} else {
					showInfoDialog(getResources().getString(R.string.no_result_found));
				}
			}
		} else if (msg.arg2 == 41 || msg.arg2 == 42) {
			stopSppiner();
			if (msg.arg1 == 1) {
				showInfoDialog((String) msg.obj);
			} else if (mFavCompDesc != null) {
				mFavCompDesc.setFavourite(msg.arg2 == 41 ? 1 : 0);
				int text;
				if (msg.arg2 == 41) {
					text = "deal".equals(mListType) ? R.string.deal_add_to_fav : R.string.company_add_to_fav;
				} else {
					text = R.string.company_remove_from_fav;
				}
				Toast.makeText(this, getString(text), Toast.LENGTH_SHORT).show();
				refreshList();
			}
		} else {
			super.updateUI(msg);
		}
	}

	/** Redraws the rows of the list page; the list keeps its place. */
	private void refreshList() {
		showRecordsFound();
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
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_REFINE) {
			CompanyListResponse refined = data.getParcelableExtra("COMP_LIST_DATA");
			if (refined != null) {
				mResponse = refined;
				CombinedListRequest request = data.getParcelableExtra("COMBINED_LIST_REQ");
				if (request != null) {
					mRequest = request;
				}
				mAttributeResponse = data.getParcelableExtra("REFINE_ATTRIBUTE_RESPONSE");
				RefineCategoryResponse categories = data.getParcelableExtra("REFINE_CATEGORY_RESPONSE");
				if (categories != null) {
					mCategoryResponse = categories;
				}
				mSelectors = data.getParcelableArrayListExtra("selectors");
				showRecordsFound();
				mTabsAdapter.updateData(mResponse, mListType);
			}
		} else if (requestCode == REQUEST_NEW_SEARCH) {
			// the new results take this screen's place
			Intent intent = new Intent(this, FindItSearchResultActivity.class);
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
			finish();
		}
	}
}
