package com.pelvarel.maxisgetit.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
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
import com.pelvarel.maxisgetit.dao.CompanyDesc;
import com.pelvarel.maxisgetit.dao.CompanyDetail;
import com.pelvarel.maxisgetit.requests.DetailRequest;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A screen of deal rows under a header (FindItDealsListActivity, FinditBriletroDealListActicity).
 * A row opens the deal's detail (event 97); its heart and share go to addRemoveFav and
 * shareCompany. The screen fills mDealListData and then calls showRecordCount.
 */
public abstract class FindItDealRowsActivity extends FindItMainActivity {

	protected ArrayList<CompanyDesc> mDealListData = new ArrayList<CompanyDesc>();
	private DealListAdapter mDealListAdapter;
	private ListView mDealsListView;
	private TextView mRecordsFound;
	private TextView mNoResult;
	/** The screen's name in the analytics, e.g. "DealList". */
	private String mScreenName;

	/** The row whose heart was tapped, until the add (104) or remove (105) reply arrives. */
	private CompanyDesc favCompDesc;

	/** Shows the layout (header, record count, list and no-result text) under the title; returns the list. */
	protected ListView setUpList(int layoutId, String title, final String screenName) {
		mScreenName = screenName;
		view = inflator.inflate(layoutId, null);
		frameLayout.addView(view);

		view.findViewById(R.id.tv_header_back_img).setOnClickListener(this);
		TextView header = (TextView) view.findViewById(R.id.tv_header);
		header.setOnClickListener(this);
		header.setText(title);
		mRecordsFound = (TextView) view.findViewById(R.id.col_records_found);
		mNoResult = (TextView) view.findViewById(R.id.no_result_found);
		mDealsListView = (ListView) view.findViewById(R.id.col_company_list);

		mDealListAdapter = new DealListAdapter(this, false, false, false);
		mDealListAdapter.setData(mDealListData);
		mDealsListView.setAdapter(mDealListAdapter);
		mDealsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				AnalyticsHelper.logEvent("ViewDetails_" + screenName);
				CompanyDesc compDesc = (CompanyDesc) mDealListAdapter.getItem(position);
				CompanyDetailController controller = new CompanyDetailController(FindItDealRowsActivity.this, 97);
				DetailRequest detailRequest = new DetailRequest(FindItDealRowsActivity.this, compDesc.getId(), "deal",
						compDesc.getCat_id());
				startSppiner();
				controller.requestService(detailRequest);
			}
		});
		return mDealsListView;
	}

	@Override
	protected void onResume() {
		super.onResume();
		slidingDrawer();
		AnalyticsHelper.trackSession(this, mScreenName + "Screen");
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

	/** Shows the rows and "N Deals found", N the larger of total and the rows held, or the no-result text. */
	protected void showRecordCount(int total) {
		mDealListAdapter.notifyDataSetChanged();
		if (mDealListData.size() == 0) {
			mRecordsFound.setVisibility(View.GONE);
			mDealsListView.setVisibility(View.GONE);
			mNoResult.setVisibility(View.VISIBLE);
			mNoResult.setText(getString(R.string.no_result_found));
		} else {
			int found = Math.max(total, mDealListData.size());
			mRecordsFound.setVisibility(View.VISIBLE);
			mRecordsFound.setText(found + (found == 1 ? " Deal found" : " Deals found"));
			mDealsListView.setVisibility(View.VISIBLE);
			mNoResult.setVisibility(View.GONE);
		}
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

	/** The detail of a tapped row (97, or 61 for a banner) and the heart's replies (104, 105). */
	@Override
	public void updateUI(Message msg) {
		if (msg.arg2 == 97 || msg.arg2 == 61) {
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
						getClass().getSimpleName() + " : Error occurred while validating jason data.", e);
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
		return favouriteBody(compDesc, "deal", remove);
	}

	@Override
	public void onPositiveDialogButton(int id) {
		if (id == 19) {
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
