/*
 * Shows a paged list of classified ads. onCreate seeds mListData from the COMP_LIST_DATA extra and
 * keeps the COMBINED_LIST_REQ request, whose page number is advanced each time the scroll listener
 * reaches the last row. Replies reach setScreenData, which turns a Response into a Message (arg2
 * the event, arg1 0 on success and 1 on failure, obj the payload or the error text) and posts it
 * to the handler. updateUI then appends a page, opens the detail of event 130, or updates a
 * favourite. favCompDesc carries the tapped row from addRemoveFav through the confirmation dialog
 * to the reply that changes its favourite flag.
 */
package com.pelvarel.maxisgetit.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvarel.framework.model.Response;
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.adapters.ClassifiedListAdapter;
import com.pelvarel.maxisgetit.controllers.CompanyDetailAddFavController;
import com.pelvarel.maxisgetit.controllers.CompanyDetailController;
import com.pelvarel.maxisgetit.controllers.CompanyDetailRemoveFavController;
import com.pelvarel.maxisgetit.controllers.RelatedClassifiedController;
import com.pelvarel.maxisgetit.dao.CompanyDesc;
import com.pelvarel.maxisgetit.dao.CompanyDetail;
import com.pelvarel.maxisgetit.requests.ClassifiedsRequest;
import com.pelvarel.maxisgetit.requests.DetailRequest;
import com.pelvarel.maxisgetit.response.CompanyListResponse;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "View all" list of classified ads opened from an ad's detail: the advertiser's other ads (event
 * 127) or the related ads (event 129). It shows the first page handed over in COMP_LIST_DATA and
 * loads the next pages of the COMBINED_LIST_REQ request as the list is scrolled to its end. A row
 * opens the ad's detail (event 130); its icons share the ad, add or remove it from the favourites
 * (events 115 and 105) and contact the seller.
 */
public class FindItClassifiedListActivity extends FindItMainActivity {

	private ListView mListView;
	private ClassifiedListAdapter mAdapter;
	/**
	 * Handed to the adapter once in onCreate; later pages are appended to this same list and
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList<CompanyDesc> mListData = new ArrayList<CompanyDesc>();
	private ClassifiedsRequest mRequest;
	/**
	 * The server's count of matching ads; paging stops once mListData holds this many, and it
	 * stays 0 when no first page was handed over.
	 */
	private int mTotalRecords;
	/** True while a page request is out, so only one runs at a time. */
	private boolean isLoading = false;

	/** The row whose favourite is being added or removed. */
	private CompanyDesc favCompDesc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findit_activity_home);
		frameLayout = (FrameLayout) findViewById(R.id.Frame_Layout);
		// The screen's own layout is added inside the Frame_Layout of the shared home layout,
		// through the parent's inflator and frameLayout fields.
		view = inflator.inflate(R.layout.findit_activity_classified_list, null);
		frameLayout.addView(view);
		AnalyticsHelper.logEvent("Classified List Screen");

		TextView header = (TextView) view.findViewById(R.id.tv_header);
		header.setText(R.string.title_activity_classified_list);
		header.setOnClickListener(this);
		view.findViewById(R.id.tv_header_back_img).setOnClickListener(this);

		mRequest = getIntent().getParcelableExtra("COMBINED_LIST_REQ");
		CompanyListResponse listResponse = getIntent().getParcelableExtra("COMP_LIST_DATA");
		// Without a usable first page the list starts empty and mTotalRecords stays 0, so
		// loadNextPage never sends a request.
		if (listResponse != null && listResponse.getCompanyArrayList() != null) {
			mListData.addAll(listResponse.getCompanyArrayList());
			mTotalRecords = listResponse.getTotalrecordFound();
		}

		mListView = (ListView) view.findViewById(R.id.col_company_list);
		mAdapter = new ClassifiedListAdapter(this, false, false, false);
		mAdapter.setData(mListData);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				CompanyDesc compDesc = (CompanyDesc) mAdapter.getItem(position);
				// A row with no id, or with the id "-1", opens nothing and sends no request.
				if (StringUtil.isNullOrEmpty(compDesc.getId()) || "-1".equals(compDesc.getId())) {
					return;
				}
				AnalyticsHelper.logEvent("ViewDetails_ClassifiedList");
				CompanyDetailController controller = new CompanyDetailController(FindItClassifiedListActivity.this, 130);
				DetailRequest detailRequest = new DetailRequest(FindItClassifiedListActivity.this, compDesc.getId(),
						"classified", compDesc.getCat_id());
				// The spinner runs until updateUI receives event 130.
				startSppiner();
				controller.requestService(detailRequest);
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView list, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView list, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// This fires on every scroll callback while the last row is visible (e.g. first 8
				// + 5 visible >= 13 rows); the isLoading check in loadNextPage keeps it to one
				// request at a time.
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					loadNextPage();
				}
			}
		});
	}

	/** Asks for the page after the last one shown, while the server has more ads. */
	private void loadNextPage() {
		// Example: 20 rows held with 20 found stops here; 20 rows of 45 goes on to request the
		// next page.
		if (isLoading || mRequest == null || mListData.size() >= mTotalRecords) {
			return;
		}
		isLoading = true;
		// The page number is advanced before the request is sent; updateUI steps it back on
		// failure, so the same page is asked for again.
		mRequest.setPageNumber(mRequest.getPageNumber() + 1);
		// The request's own event (127 or 129) becomes the reply event, which setScreenData and
		// updateUI match against mRequest.getEvent().
		RelatedClassifiedController controller = new RelatedClassifiedController(this, mRequest.getEvent());
		startSppiner();
		controller.requestService(mRequest);
	}

	@Override
	protected void onResume() {
		super.onResume();
		slidingDrawer();
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
		// The font is loaded on each resume and applied to the whole view tree.
		Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/undergrad-ultrathin.ttf");
		setAppFont((ViewGroup) findViewById(android.R.id.content).getRootView(), mFont, true);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the header text or the back image closes the screen.
		case R.id.tv_header:
		case R.id.tv_header_back_img:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The page (127/129) and detail (130) services answer with a Response, checked here as the
	 * detail screen does; the favourite services answer with a Message.
	 */
	@Override
	public void setScreenData(Object screenData, int event, long time) {
		// The page event is tested first, so a page reply never falls into the 130 branch. arg1
		// starts at 1 (failure) and becomes 0 only for a payload with error code 0 and a non-null
		// list.
		if (screenData instanceof Response && mRequest != null && event == mRequest.getEvent()) {
			Response response = (Response) screenData;
			Message message = new Message();
			message.arg2 = event;
			message.arg1 = 1;
			if (response.isError()) {
				message.obj = response.getErrorText();
			} else if (response.getPayload() instanceof CompanyListResponse
					&& ((CompanyListResponse) response.getPayload()).getErrorCode() == 0
					&& ((CompanyListResponse) response.getPayload()).getCompanyArrayList() != null) {
				message.arg1 = 0;
				message.obj = response.getPayload();
			} else {
				// An answer without an error that is not such a list is reported with the
				// no-result text.
				message.obj = getResources().getString(R.string.no_result_found);
			}
			handler.sendMessage(message);
		} else if (screenData instanceof Response && event == 130) {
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
				message.obj = getResources().getString(R.string.communication_failure);
			}
			handler.sendMessage(message);
		} else {
			// Other events, including the favourite replies, go to the parent's handling.
			super.setScreenData(screenData, event, time);
		}
	}

	@Override
	public void updateUI(Message msg) {
		if (mRequest != null && msg.arg2 == mRequest.getEvent()) {
			stopSppiner();
			// isLoading is cleared on both success and failure, so the next scroll to the end can
			// request again.
			isLoading = false;
			if (msg.arg1 == 1) {
				// the page is asked for again on the next scroll to the end
				mRequest.setPageNumber(mRequest.getPageNumber() - 1);
				showInfoDialog((String) msg.obj);
			} else {
				CompanyListResponse listResponse = (CompanyListResponse) msg.obj;
				// The total is refreshed from each page. If a page comes back empty, the total
				// drops to the rows already held (e.g. 40 rows with 50 claimed becomes 40), which
				// stops paging.
				mTotalRecords = listResponse.getTotalrecordFound();
				if (listResponse.getCompanyArrayList().size() == 0) {
					// nothing more to load
					mTotalRecords = mListData.size();
				}
				// The rows are appended after the total is set, so an empty page leaves both at
				// the same count.
				mListData.addAll(listResponse.getCompanyArrayList());
				mAdapter.notifyDataSetChanged();
			}
			return;
		} else if (msg.arg2 == 130) {
			stopSppiner();
			if (msg.arg1 == 1) {
				showInfoDialog((String) msg.obj);
			} else {
				// The detail screen receives the fetched CompanyDetail and the current search
				// keyword.
				Intent intent = new Intent(this, FindItClassifiedDetailActivity.class);
				intent.putExtra("GLOBAL_SEARCH_KEYWORD", mSearchKeyword);
				intent.putExtra("COMP_DETAIL_DATA", (CompanyDetail) msg.obj);
				startActivity(intent);
			}
			return;
		} else if (msg.arg2 == 115 || msg.arg2 == 105) {
			stopSppiner();
			if (msg.arg1 == 1) {
				showInfoDialog((String) msg.obj);
			} else {
				// Event 115 (add) sets the flag to 1 and event 105 (remove) sets it to 0, on the
				// row object the adapter already shows.
				favCompDesc.setFavourite(msg.arg2 == 115 ? 1 : 0);
				mAdapter.notifyDataSetChanged();
				showToast(getString(msg.arg2 == 115 ? R.string.classified_add_to_fav : R.string.classified_remove_from_fav));
			}
			// Cleared after both success and failure, so a later dialog-20 press with no tapped
			// row sends nothing.
			favCompDesc = null;
			return;
		}
		super.updateUI(msg);
	}

	/**
	 * Adds the row's ad to the user's favourites, or asks before removing it (dialog 20). A guest
	 * is asked to sign in first (dialog 19).
	 */
	public void addRemoveFav(CompanyDesc compDesc, int position) {
		favCompDesc = compDesc;
		// favCompDesc stays set for a guest; a positive answer to dialog 19 only opens the guest
		// login and sends no favourite request.
		if (!mStore.isLoogedInUser() || StringUtil.isNullOrEmpty(mStore.getUserID())) {
			showConfirmationDialog(19, getString(compDesc.isFavourite() ? R.string.cd_msg_remove_from_fav
					: R.string.cd_msg_add_to_fav));
			return;
		}
		if (!compDesc.isFavourite()) {
			JSONObject postJson = getFavouriteJson(compDesc, false);
			// Null when the ad lacks an id or category, or when the body could not be built; in
			// that case nothing is sent and no spinner starts.
			if (postJson != null) {
				CompanyDetailAddFavController controller = new CompanyDetailAddFavController(this, 115);
				startSppiner();
				controller.requestService(postJson);
			}
		} else {
			// The favCompDesc set above is the row that onPositiveDialogButton(20) later removes.
			showConfirmationDialog(20, getString(R.string.remove_items_confirmation));
		}
	}

	/**
	 * The add body {"uid","cid","cat_id",[social ids],"type":"classified"} or the remove body
	 * {"user_id","uid",[social ids],"company_category":[{"company_id","category_id"}],"type":
	 * "classified"}; null when the ad has no id or category.
	 */
	private JSONObject getFavouriteJson(CompanyDesc compDesc, boolean isRemove) {
		// Both the ad id and the category id are required by either body.
		if (StringUtil.isNullOrEmpty(compDesc.getId()) || StringUtil.isNullOrEmpty(compDesc.getCat_id())) {
			return null;
		}
		try {
			// The parent's favouriteBody builds the body with type "classified"; a JSONException
			// there shows the internal-error alert and yields null.
			return favouriteBody(compDesc, "classified", isRemove);
		} catch (JSONException e) {
			showAlertDialog(getResources().getString(R.string.internal_error));
			return null;
		}
	}

	@Override
	public void onPositiveDialogButton(int id) {
		if (id == 19) {
			Intent guestIntent = new Intent(this, FindItGuestLoginActivity.class);
			startActivity(guestIntent);
		} else if (id == 20) {
			// Null once an earlier reply has been handled, and then a confirmation sends nothing.
			if (favCompDesc != null) {
				JSONObject postJson = getFavouriteJson(favCompDesc, true);
				if (postJson != null) {
					CompanyDetailRemoveFavController controller = new CompanyDetailRemoveFavController(this, 105);
					controller.fromComapnyList = true;
					startSppiner();
					controller.requestService(postJson);
				}
			}
		} else {
			// Dialog ids other than 19 and 20 go to the parent.
			super.onPositiveDialogButton(id);
		}
	}

	/** Shares the given message through a chooser; an empty message is only logged. */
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
}
