package com.pelvarel.maxisgetit.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvarel.framework.model.Response;
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.adapters.CompanyListAdapter;
import com.pelvarel.maxisgetit.controllers.CompanyDetailAddFavController;
import com.pelvarel.maxisgetit.controllers.CompanyDetailRemoveFavController;
import com.pelvarel.maxisgetit.controllers.PaidCompanyListController;
import com.pelvarel.maxisgetit.dao.CompanyDesc;
import com.pelvarel.maxisgetit.dao.CompanyItems;
import com.pelvarel.maxisgetit.dao.GPS_Data;
import com.pelvarel.maxisgetit.requests.PaidCompanyListRequest;
import com.pelvarel.maxisgetit.response.CompanyListResponse;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All the businesses related to a business (its category in its city), a page at a time: the
 * "view all" of the detail screen's related businesses. A row opens the business.
 */
public class FindItPaidCompanyListActivity extends FindItMainActivity {

	/** Event of the further pages. */
	private static final int EVENT_NEXT_PAGE = 74;

	private CompanyListResponse mResponse;
	private PaidCompanyListRequest mRequest;
	private CompanyListAdapter mAdapter;
	private ListView mCompanyList;
	private boolean isLoading = false;
	private CompanyDesc mFavCompDesc;
	private double latitude, longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = inflator.inflate(R.layout.findit_activity_paid_company_list, null);
		frameLayout.addView(view);
		AnalyticsHelper.logEvent("Related Businesses Screen");

		Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		mResponse = bundle.getParcelable("PAID_COMPANY_LIST_DATA");
		mRequest = bundle.getParcelable("PAID_COMPANY_LIST_REQUEST");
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
				showCompanyDetail(compDesc.getId(), compDesc.getCat_id(), 68);
			}
		});
		mCompanyList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// the next page once the last row shows and the server has more
				if (!isLoading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
						&& mResponse.getCompanyArrayList().size() < mResponse.getTotalrecordFound()) {
					isLoading = true;
					mRequest.setPageNumber((mResponse.getPageNumber() > 0 ? mResponse.getPageNumber() : 1) + 1);
					startSppiner();
					new PaidCompanyListController(FindItPaidCompanyListActivity.this, EVENT_NEXT_PAGE)
							.requestService(mRequest);
				}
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

	/** Action "D" opens one deal (75); "L" lists the deals of the linked business (92). */
	public void viewDeal(CompanyItems dealInfo) {
		if (dealInfo == null || StringUtil.isNullOrEmpty(dealInfo.getActionType())) {
			return;
		}
		if (dealInfo.getActionType().equalsIgnoreCase("D")) {
			showDealDetail(dealInfo.getItemId(), 75);
		} else if (dealInfo.getActionType().equalsIgnoreCase("L")) {
			showCompanyDealListing(dealInfo.getItemId(), mRequest.getCity(), dealInfo.getItemCId(),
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
				postJson.put("type", "company");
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
			postJson.put("type", "company");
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

	/** Opens a geo: handler at the user's position, with the business as the query. */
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
				// the new rows join the list shown; the page's number and total are kept
				mResponse.appendCompListAtEnd(page.getCompanyArrayList(), true);
				page.setCompanyList(mResponse.getCompanyArrayList());
				mResponse = page;
				mAdapter.notifyDataSetChanged();
			}
			isLoading = false;
		} else if (msg.arg2 == 41 || msg.arg2 == 42) {
			stopSppiner();
			if (msg.arg1 == 1) {
				showInfoDialog((String) msg.obj);
			} else if (mFavCompDesc != null) {
				mFavCompDesc.setFavourite(msg.arg2 == 41 ? 1 : 0);
				Toast.makeText(this, getString(msg.arg2 == 41 ? R.string.company_add_to_fav
						: R.string.company_remove_from_fav), Toast.LENGTH_SHORT).show();
				mAdapter.notifyDataSetChanged();
			}
		} else {
			super.updateUI(msg);
		}
	}
}
