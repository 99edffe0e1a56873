package com.pelvarel.maxisgetit.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.widget.AbsListView;
import android.widget.ListView;

import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.controllers.CompanyDetailController;
import com.pelvarel.maxisgetit.controllers.SearchResultController;
import com.pelvarel.maxisgetit.dao.GPS_Data;
import com.pelvarel.maxisgetit.requests.DetailRequest;
import com.pelvarel.maxisgetit.response.CompanyListResponse;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;

/**
 * A listing of deals ("view more" of a company's, related or category deals, or a deal link).
 * Extras: COMP_LIST_DATA (CompanyListResponse, the first page), GLOBAL_SEARCH_KEYWORD, and
 * optionally COMBINED_LIST_REQ (the CombinedListRequest of that page), without which no further
 * pages are asked for. Besides the rows of FindItDealRowsActivity, a row's distance goes to
 * showMap and a banner to bannerTapped.
 */
public class FindItDealsListActivity extends FindItDealRowsActivity {

	private CompanyListResponse mDealListResponse;

	/** The page the list has reached; the next request asks for the one after it. */
	private int mPageNumber = 1;
	private boolean isLoading = false;

	private double latitude;
	private double longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsHelper.logEvent("Deal List Screen");
		ListView dealsListView = setUpList(R.layout.findit_activity_deals_list,
				StringUtil.isNullOrEmpty(mSearchKeyword) ? getString(R.string.deals) : mSearchKeyword, "DealList");

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mDealListResponse = bundle.getParcelable("COMP_LIST_DATA");
			mListRequest = bundle.getParcelable("COMBINED_LIST_REQ");
		}
		if (mDealListResponse != null && mDealListResponse.getCompanyArrayList() != null) {
			mDealListData.addAll(mDealListResponse.getCompanyArrayList());
			if (mDealListResponse.getPageNumber() > 0) {
				mPageNumber = mDealListResponse.getPageNumber();
			}
		}
		showRecordCount(getTotalRecords());

		dealsListView.setOnScrollListener(new AbsListView.OnScrollListener() {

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

	private int getTotalRecords() {
		return mDealListResponse != null ? mDealListResponse.getTotalrecordFound() : 0;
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
				showRecordCount(getTotalRecords());
			} else {
				showInfoDialog(getResources().getString(R.string.communication_failure));
			}
		} else {
			super.updateUI(msg);
		}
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
		} else {
			super.onPositiveDialogButton(id);
		}
	}
}
