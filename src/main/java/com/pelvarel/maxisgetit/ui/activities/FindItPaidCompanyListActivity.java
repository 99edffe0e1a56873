/*
 * Inflates its layout into the inherited frame, takes the first page of results and the request
 * that produced it from the intent, and shows the response's companies through a
 * CompanyListAdapter. Paging is left to the FindItListingRowsActivity superclass: scroll events
 * are forwarded to its onScroll, and this class supplies requestPage (the stored request with a
 * new page number, under event 74), refreshList and listCity. mResponse is an inherited field that
 * this class fills before the adapter reads it.
 */
package com.pelvarel.maxisgetit.ui.activities;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.adapters.CompanyListAdapter;
import com.pelvarel.maxisgetit.controllers.PaidCompanyListController;
import com.pelvarel.maxisgetit.dao.CompanyDesc;
import com.pelvarel.maxisgetit.requests.PaidCompanyListRequest;
import com.pelvarel.maxisgetit.response.CompanyListResponse;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;

/**
 * All the businesses related to a business (its category in its city), a page at a time: the
 * "view all" of the detail screen's related businesses. A row opens the business.
 */
public class FindItPaidCompanyListActivity extends FindItListingRowsActivity {

	/** Event of the further pages. */
	private static final int EVENT_NEXT_PAGE = 74;

	/**
	 * The first page's request, kept so that every further page is asked for with the same object
	 * and only its page number changed.
	 */
	private PaidCompanyListRequest mRequest;
	private CompanyListAdapter mAdapter;
	private ListView mCompanyList;

	public FindItPaidCompanyListActivity() {
		// Hands the page event to the superclass; requestPage sends its requests under the same
		// number, 74.
		super(EVENT_NEXT_PAGE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = inflator.inflate(R.layout.findit_activity_paid_company_list, null);
		frameLayout.addView(view);
		AnalyticsHelper.logEvent("Related Businesses Screen");

		// getExtras is null when the activity is started without extras; an empty bundle then
		// yields null parcelables, which are replaced below.
		Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		mResponse = bundle.getParcelable("PAID_COMPANY_LIST_DATA");
		mRequest = bundle.getParcelable("PAID_COMPANY_LIST_REQUEST");
		// Without a first page the list starts empty instead of failing on a null response.
		if (mResponse == null) {
			mResponse = new CompanyListResponse();
		}
		if (mRequest == null) {
			mRequest = new PaidCompanyListRequest();
		}

		((TextView) view.findViewById(R.id.tv_header)).setText(Html.fromHtml("<b>Related Businesses</b>"));
		view.findViewById(R.id.tv_header_back_img).setOnClickListener(this);

		mCompanyList = (ListView) view.findViewById(R.id.col_company_list);
		mAdapter = new CompanyListAdapter(this, true, false);
		mAdapter.setData(mResponse.getCompanyArrayList());
		mCompanyList.setAdapter(mAdapter);
		mCompanyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				AnalyticsHelper.logEvent("ViewDetails_CompanyList");
				CompanyDesc compDesc = (CompanyDesc) mAdapter.getItem(position);
				// The tapped row's business is opened through the inherited showCompanyDetail with
				// its id and category id.
				showCompanyDetail(compDesc.getId(), compDesc.getCat_id(), 68);
			}
		});
		mCompanyList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Forwards every scroll to the inherited onScroll, with false as its last
				// argument.
				FindItPaidCompanyListActivity.this.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, false);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		slidingDrawer();
		AnalyticsHelper.trackSession(this, "RelatedBusinessScreen");
		Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/undergrad-ultrathin.ttf");
		setAppFont((ViewGroup) findViewById(android.R.id.content).getRootView(), mFont, true);
	}

	@Override
	public Activity getMyActivityReference() {
		return this;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_header_back_img) {
			AnalyticsHelper.logEvent("Back icon is clicked");
			finish();
		}
	}

	@Override
	protected void requestPage(int pageNumber) {
		// The request is changed in place, so it keeps the number of the last page asked for.
		mRequest.setPageNumber(pageNumber);
		new PaidCompanyListController(this, EVENT_NEXT_PAGE).requestService(mRequest);
	}

	@Override
	protected void refreshList() {
		mAdapter.notifyDataSetChanged();
	}

	/** A row's deals are those of the related businesses' city. */
	@Override
	protected String listCity() {
		return mRequest.getCity();
	}
}
