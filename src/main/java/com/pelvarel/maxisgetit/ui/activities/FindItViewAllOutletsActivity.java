/*
 * Lists every outlet of a deal and loads further pages as the list is scrolled to its end.
 * onCreate seeds the list and the expected total from the extras. The scroll listener asks for the
 * next page with mRequest under event 48, one request at a time, guarded by isLoading.
 * setScreenData wraps the reply in a Message with arg1 0 for success and 1 for an error. updateUI
 * then appends the page, or steps the page number back, and clears isLoading. Tapping an outlet
 * opens its business detail.
 */
package com.pelvarel.maxisgetit.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvarel.framework.model.Response;
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.adapters.DealOutletsAdapter;
import com.pelvarel.maxisgetit.controllers.OutLetDetailtController;
import com.pelvarel.maxisgetit.dao.OutLet;
import com.pelvarel.maxisgetit.dao.OutLetDetails;
import com.pelvarel.maxisgetit.requests.OutLetDetailRequest;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;

import java.util.ArrayList;

/**
 * All the outlets of a deal (OUTLET_DETAIL_DATA, totalCount of them), further pages loading as the
 * list is scrolled (OutletRequest asks for them). An outlet opens its business.
 */
public class FindItViewAllOutletsActivity extends FindItMainActivity {

	/**
	 * The outlets loaded so far, in order. The adapter shows this same list, and taps index into
	 * it.
	 */
	private ArrayList<OutLet> mOutlets = new ArrayList<OutLet>();
	private OutLetDetailRequest mRequest;
	private DealOutletsAdapter mAdapter;
	/**
	 * The expected number of outlets; loading stops once mOutlets reaches it. An empty page lowers
	 * it to the number loaded.
	 */
	private int mTotalCount;
	/**
	 * True from a page request until updateUI handles its reply, success or error.
	 */
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = inflator.inflate(R.layout.findit_activity_view_all_outlets, null);
		frameLayout.addView(view);
		AnalyticsHelper.logEvent("All Outlets Screen");

		Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		OutLetDetails details = bundle.getParcelable("OUTLET_DETAIL_DATA");
		if (details != null) {
			// Details without an outlet list add nothing.
			mOutlets.addAll(details.getOutlet());
		}
		// Without totalCount the total is the number given, so scrolling never asks for more. Ten
		// outlets without totalCount gives a total of 10.
		mTotalCount = bundle.getInt("totalCount", mOutlets.size());
		// Without a request, scrolling never loads more (onScroll checks it).
		mRequest = bundle.getParcelable("OutletRequest");
		String title = bundle.getString("deal_title");
		((TextView) view.findViewById(R.id.tv_header)).setText(Html.fromHtml(StringUtil.isNullOrEmpty(title) ? ""
				: "<b>" + title + "</b>"));
		((TextView) view.findViewById(R.id.outlets_title)).setText(mTotalCount + " " + getString(R.string.outlet_found));
		view.findViewById(R.id.tv_header_back_img).setOnClickListener(this);

		ListView outletsList = (ListView) view.findViewById(R.id.outlets_list);
		mAdapter = new DealOutletsAdapter(this, false, mTotalCount);
		mAdapter.setData(mOutlets);
		outletsList.setAdapter(mAdapter);
		// No outlets at the start shows a dialog, but the screen stays open.
		if (mOutlets.size() == 0) {
			showInfoDialog(getString(R.string.no_result_found));
		}
		outletsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
				AnalyticsHelper.logEvent("ViewOutlet_DealDetail");
				// pos indexes mOutlets directly, matching the adapter's data.
				OutLet outLet = mOutlets.get(pos);
				Intent intent = new Intent(FindItViewAllOutletsActivity.this, FindItBusinessDetailActivity.class);
				Bundle extras = new Bundle();
				extras.putString("COMP_ID", outLet.getId());
				extras.putString("GLOBAL_SEARCH_KEYWORD", mSearchKeyword);
				extras.putBoolean("IS_DEAL_LIST", true);
				// The category id goes on the intent itself, beside the extras bundle.
				intent.putExtra("category_id_key", outLet.getCatid());
				intent.putExtras(extras);
				startActivity(intent);
			}
		});
		outletsList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// the next page once the last outlet shows and the deal has more
				if (!isLoading && mRequest != null && totalItemCount > 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount && mOutlets.size() < mTotalCount) {
					// The flag is set before the request, so scroll calls made while it runs ask
					// for nothing. With 20 of 35 shown on page 2, page 3 is asked for.
					isLoading = true;
					mRequest.setPageNumber(mRequest.getPageNumber() + 1);
					startSppiner();
					new OutLetDetailtController(FindItViewAllOutletsActivity.this, 48).requestService(mRequest);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The drawer and the font are set up again on every resume.
		slidingDrawer();
		AnalyticsHelper.trackSession(this, "AllOutletsScreen");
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
			finish();
		}
	}

	@Override
	public void setScreenData(Object screenData, int event, long time) {
		if (event == 48) {
			Response response = (Response) screenData;
			// arg1 starts as 1 (error) and becomes 0 only for an OutLetDetails payload with error
			// code 0. Otherwise obj holds the error text, or communication_failure.
			Message message = new Message();
			message.arg2 = event;
			message.arg1 = 1;
			if (response.isError()) {
				message.obj = response.getErrorText();
			} else if (response.getPayload() instanceof OutLetDetails
					&& ((OutLetDetails) response.getPayload()).getErrorCode() == 0) {
				message.arg1 = 0;
				message.obj = response.getPayload();
			} else {
				message.obj = getString(R.string.communication_failure);
			}
			// Sent through the inherited handler; updateUI below reads arg1, arg2 and obj as set
			// here.
			handler.sendMessage(message);
		} else {
			super.setScreenData(screenData, event, time);
		}
	}

	@Override
	public void updateUI(Message msg) {
		if (msg.arg2 == 48) {
			stopSppiner();
			if (msg.arg1 == 1) {
				// the page is asked for again on the next scroll
				mRequest.setPageNumber(mRequest.getPageNumber() - 1);
				showInfoDialog((String) msg.obj);
			} else {
				OutLetDetails page = (OutLetDetails) msg.obj;
				// Appends the page. With a total of 35 and 30 loaded, an empty page sets the total
				// to 30, so scrolling stops asking.
				mOutlets.addAll(page.getOutlet());
				if (page.getOutlet().size() == 0) {
					// the server has no more than those shown
					mTotalCount = mOutlets.size();
				}
				mAdapter.notifyDataSetChanged();
			}
			// Cleared on both outcomes, so the next scroll to the end can ask again.
			isLoading = false;
		} else {
			super.updateUI(msg);
		}
	}
}
