package com.pelvarel.maxisgetit.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.adapters.DealListAdapter;
import com.pelvarel.maxisgetit.controllers.CompanyDetailAddFavController;
import com.pelvarel.maxisgetit.controllers.CompanyDetailController;
import com.pelvarel.maxisgetit.controllers.CompanyDetailRemoveFavController;
import com.pelvarel.maxisgetit.controllers.SearchResultController;
import com.pelvarel.maxisgetit.dao.CompanyDesc;
import com.pelvarel.maxisgetit.dao.CompanyDetail;
import com.pelvarel.maxisgetit.dao.GPS_Data;
import com.pelvarel.maxisgetit.requests.DetailRequest;
import com.pelvarel.maxisgetit.response.CompanyListResponse;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A listing of deals ("view more" of a company's, related or category deals, or a deal link).
 * Extras: COMP_LIST_DATA (CompanyListResponse, the first page), GLOBAL_SEARCH_KEYWORD, and
 * optionally COMBINED_LIST_REQ (the CombinedListRequest of that page), without which no further
 * pages are asked for. A row opens the deal's detail; its heart, share and distance go to
 * addRemoveFav, shareCompany and showMap.
 */
public class FindItDealsListActivity extends FindItMainActivity {

	private ListView mDealsListView;
	private TextView mRecordsFound;
	private TextView mNoResult;
	private CompanyListResponse mDealListResponse;
	private ArrayList<CompanyDesc> mDealListData;
	private DealListAdapter mDealListAdapter;

	/** The page the list has reached; the next request asks for the one after it. */
	private int mPageNumber = 1;
	private boolean isLoading = false;

	/** The row whose heart was tapped, until the add (104) or remove (105) reply arrives. */
	private CompanyDesc favCompDesc;
	private double latitude;
	private double longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsHelper.logEvent("Deal List Screen");
		view = inflator.inflate(R.layout.findit_activity_deals_list, null);
		frameLayout.addView(view);

		view.findViewById(R.id.tv_header_back_img).setOnClickListener(this);
		TextView header = (TextView) view.findViewById(R.id.tv_header);
		header.setOnClickListener(this);
		header.setText(StringUtil.isNullOrEmpty(mSearchKeyword) ? getString(R.string.deals) : mSearchKeyword);
		mRecordsFound = (TextView) view.findViewById(R.id.col_records_found);
		mNoResult = (TextView) view.findViewById(R.id.no_result_found);
		mDealsListView = (ListView) view.findViewById(R.id.col_company_list);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mDealListResponse = bundle.getParcelable("COMP_LIST_DATA");
			mListRequest = bundle.getParcelable("COMBINED_LIST_REQ");
		}
		if (mDealListResponse != null && mDealListResponse.getCompanyArrayList() != null) {
			mDealListData = mDealListResponse.getCompanyArrayList();
			if (mDealListResponse.getPageNumber() > 0) {
				mPageNumber = mDealListResponse.getPageNumber();
			}
		} else {
			mDealListData = new ArrayList<CompanyDesc>();
		}

		mDealListAdapter = new DealListAdapter(this, false, false, false);
		mDealListAdapter.setData(mDealListData);
		mDealsListView.setAdapter(mDealListAdapter);
		showRecordCount();

		mDealsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				AnalyticsHelper.logEvent("ViewDetails_DealList");
				CompanyDesc compDesc = (CompanyDesc) mDealListAdapter.getItem(position);
				CompanyDetailController controller = new CompanyDetailController(FindItDealsListActivity.this, 97);
				DetailRequest detailRequest = new DetailRequest(FindItDealsListActivity.this, compDesc.getId(), "deal",
						compDesc.getCat_id());
				startSppiner();
				controller.requestService(detailRequest);
			}
		});

		mDealsListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// the last row is in sight: ask for the next page while the server has more
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					loadNextPage();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		slidingDrawer();
		AnalyticsHelper.trackSession(this, "DealListScreen");
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
		Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/undergrad-ultrathin.ttf");
		setAppFont((ViewGroup) findViewById(android.R.id.content).getRootView(), mFont, true);
		mDealListAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
	}

	@Override
	public Activity getMyActivityReference() {
		return this;
	}

	private int getTotalRecords() {
		return mDealListResponse != null ? mDealListResponse.getTotalrecordFound() : 0;
	}

	private void showRecordCount() {
		if (mDealListData.size() == 0) {
			mRecordsFound.setVisibility(View.GONE);
			mDealsListView.setVisibility(View.GONE);
			mNoResult.setVisibility(View.VISIBLE);
			mNoResult.setText(getString(R.string.no_result_found));
		} else {
			int total = Math.max(getTotalRecords(), mDealListData.size());
			mRecordsFound.setVisibility(View.VISIBLE);
			mRecordsFound.setText(total + (total == 1 ? " Deal found" : " Deals found"));
			mDealsListView.setVisibility(View.VISIBLE);
			mNoResult.setVisibility(View.GONE);
		}
	}

	/**
	 * Asks for the page after mPageNumber with the request of the listing, once at a time, while
	 * fewer rows are shown than the server counts. The reply is event 186.
	 */
	private void loadNextPage() {
		if (isLoading || mListRequest == null || mDealListData.size() >= getTotalRecords()) {
			return;
		}
		isLoading = true;
		mListRequest.setPageNumber(mPageNumber + 1);
		SearchResultController controller = new SearchResultController(this, 186);
		startSppiner();
		controller.requestService(mListRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_header_back_img:
		case R.id.tv_header:
			AnalyticsHelper.logEvent("Back icon is clicked");
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void updateUI(Message msg) {
		if (msg.arg2 == 186) {
			stopSppiner();
			isLoading = false;
			if (msg.arg1 == 1) {
				showInfoDialog((String) msg.obj);
			} else if (msg.obj instanceof CompanyListResponse
					&& ((CompanyListResponse) msg.obj).getErrorCode() == 0
					&& ((CompanyListResponse) msg.obj).getCompanyArrayList() != null) {
				CompanyListResponse nextPage = (CompanyListResponse) msg.obj;
				mPageNumber++;
				mDealListData.addAll(nextPage.getCompanyArrayList());
				mDealListAdapter.notifyDataSetChanged();
				showRecordCount();
			} else {
				showInfoDialog(getResources().getString(R.string.communication_failure));
			}
		} else if (msg.arg2 == 97 || msg.arg2 == 61) {
			stopSppiner();
			if (msg.arg1 == 1) {
				showInfoDialog((String) msg.obj);
			} else if (msg.obj instanceof CompanyDetail && ((CompanyDetail) msg.obj).getErrorCode() == 0) {
				CompanyDetail compDetail = (CompanyDetail) msg.obj;
				if (!StringUtil.isNullOrEmpty(compDetail.getId())) {
					Intent intent = new Intent(this, FindItDealDetailActivity.class);
					intent.putExtra("COMP_DETAIL_DATA", compDetail);
					intent.putExtra("GLOBAL_SEARCH_KEYWORD", mSearchKeyword);
					startActivity(intent);
				} else {
					showInfoDialog(getResources().getString(R.string.no_result_found));
				}
			} else {
				showInfoDialog(getResources().getString(R.string.communication_failure));
			}
		} else if (msg.arg2 == 104 || msg.arg2 == 105) {
			stopSppiner();
			if (msg.arg1 == 1) {
				showInfoDialog((String) msg.obj);
			} else if (favCompDesc != null) {
				favCompDesc.setFavourite(msg.arg2 == 104 ? 1 : 0);
				Toast.makeText(this, getString(msg.arg2 == 104 ? R.string.deal_add_to_fav : R.string.deal_remove_from_fav),
						Toast.LENGTH_SHORT).show();
				mDealListAdapter.notifyDataSetChanged();
			}
			favCompDesc = null;
		} else {
			super.updateUI(msg);
		}
	}

	/** A row's share icon: the deal's share text through the chooser. */
	public void shareCompany(String msg) {
		if (!StringUtil.isNullOrEmpty(msg)) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.application_name));
			shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
			startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.application_name)));
			AnalyticsHelper.logEvent("Share messgae available and user clicked the share button");
		} else {
			AnalyticsHelper.logEvent("Share message unavailable and user clicked the share button");
		}
	}

	/**
	 * A row's heart: adds the deal to the user's favourites (event 104), or asks first (dialog
	 * 20) and then removes it (event 105). A guest is offered the sign-in (dialog 19).
	 */
	public void addRemoveFav(CompanyDesc compDesc, int position) {
		favCompDesc = compDesc;
		if (!compDesc.isFavourite()) {
			JSONObject postJson = null;
			try {
				postJson = getFavouriteBody(compDesc, false);
			} catch (JSONException e) {
				showAlertDialog(getResources().getString(R.string.internal_error));
				AnalyticsHelper.onError("DATA VALIDATION",
						"FindItDealsListActivity : Error occurred while validating jason data.", e);
			}
			if (postJson != null) {
				CompanyDetailAddFavController controller = new CompanyDetailAddFavController(this, 104);
				startSppiner();
				controller.requestService(postJson);
			}
		} else {
			showConfirmationDialog(20, getString(R.string.remove_items_confirmation));
		}
	}

	/**
	 * The add body {"uid","cid","cat_id","type":"deal"} or the remove body {"user_id","uid",
	 * "company_category":[{"company_id","category_id"}],"type":"deal"}, both with the social login
	 * fields when the user has them. Null (nothing is sent) for a guest, who gets dialog 19, or
	 * for a row without company or category id.
	 */
	private JSONObject getFavouriteBody(CompanyDesc compDesc, boolean remove) throws JSONException {
		String userId = mStore.isLoogedInUser() ? mStore.getUserID() : null;
		if (StringUtil.isNullOrEmpty(userId)) {
			showConfirmationDialog(19, getString(remove ? R.string.cd_msg_remove_from_fav : R.string.cd_msg_add_to_fav));
			return null;
		}
		if (StringUtil.isNullOrEmpty(compDesc.getId()) || StringUtil.isNullOrEmpty(compDesc.getCat_id())) {
			return null;
		}
		JSONObject postJson = new JSONObject();
		if (remove) {
			postJson.put("user_id", userId);
			postJson.put("uid", userId);
			JSONObject comIdCatId = new JSONObject();
			comIdCatId.put("company_id", compDesc.getId());
			comIdCatId.put("category_id", compDesc.getCat_id());
			JSONArray companyCategoryArr = new JSONArray();
			companyCategoryArr.put(comIdCatId);
			postJson.put("company_category", companyCategoryArr);
		} else {
			postJson.put("uid", userId);
			postJson.put("cid", compDesc.getId());
			postJson.put("cat_id", compDesc.getCat_id());
		}
		if (!StringUtil.isNullOrEmpty(mStore.getSocialUID())) {
			postJson.put("social_uid", mStore.getSocialUID());
			postJson.put("provider_uid", mStore.getGigyaProviderID());
			postJson.put("provider", mStore.getProvider());
		}
		postJson.put("type", "deal");
		return postJson;
	}

	/** A row's distance: the deal on a map, after the data-usage question on a metered network. */
	public void showMap(double selectedLatitude, double selectedLongitude) {
		latitude = selectedLatitude;
		longitude = selectedLongitude;
		if (isDialogToBeShown()) {
			showConfirmationDialog(11, getResources().getString(R.string.cd_msg_data_usage));
		} else {
			showMapActivity(latitude, longitude);
		}
	}

	private void showMapActivity(double latitude, double longitude) {
		if (isLocationAvailable()) {
			try {
				String uriBegin = "geo:" + GPS_Data.getLatitude() + "," + GPS_Data.getLongitude();
				String query = latitude + "," + longitude + "(Deal Location)";
				Uri uri = Uri.parse(uriBegin + "?q=" + Uri.encode(query) + "&z=16");
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A tapped banner of the listing: fetches the deal the banner names and opens its detail (the
	 * reply comes back with the given event).
	 */
	public void bannerTapped(int position, String bannerId, FindItDealsListActivity activity, int event) {
		AnalyticsHelper.logEvent("BannerClick_DealList_" + (position + 1));
		if (!StringUtil.isNullOrEmpty(bannerId)) {
			CompanyDetailController controller = new CompanyDetailController(activity, event);
			DetailRequest detailRequest = new DetailRequest(activity, bannerId, "deal", "");
			startSppiner();
			controller.requestService(detailRequest);
		}
	}

	@Override
	public void onPositiveDialogButton(int id) {
		if (id == 11) {
			showMapActivity(latitude, longitude);
		} else if (id == 19) {
			favCompDesc = null;
			startActivity(new Intent(this, FindItGuestLoginActivity.class));
		} else if (id == 20) {
			if (favCompDesc != null) {
				JSONObject postJson = null;
				try {
					postJson = getFavouriteBody(favCompDesc, true);
				} catch (JSONException e) {
					showAlertDialog(getResources().getString(R.string.internal_error));
				}
				if (postJson != null) {
					CompanyDetailRemoveFavController controller = new CompanyDetailRemoveFavController(this, 105);
					controller.fromComapnyList = true;
					startSppiner();
					controller.requestService(postJson);
				}
			}
		} else {
			super.onPositiveDialogButton(id);
		}
	}

	@Override
	public void onNegativeDialogbutton(int id) {
		if (id == 19 || id == 20) {
			favCompDesc = null;
		} else {
			super.onNegativeDialogbutton(id);
		}
	}
}
