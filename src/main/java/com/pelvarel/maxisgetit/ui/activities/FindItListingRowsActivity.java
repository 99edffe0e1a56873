package com.pelvarel.maxisgetit.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.widget.AbsListView;
import android.widget.Toast;

import com.pelvarel.framework.model.MaxisResponse;
import com.pelvarel.framework.model.Response;
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.controllers.CompanyDetailAddFavController;
import com.pelvarel.maxisgetit.controllers.CompanyDetailRemoveFavController;
import com.pelvarel.maxisgetit.dao.CompanyDesc;
import com.pelvarel.maxisgetit.dao.CompanyItems;
import com.pelvarel.maxisgetit.dao.GPS_Data;
import com.pelvarel.maxisgetit.response.CompanyListResponse;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A screen of listing rows (search results, related businesses): what a row's icons do (deals,
 * share, map, favourite) and the next page of the list once it is scrolled to its end. The screen
 * asks for a page (requestPage) and redraws its rows (refreshList).
 */
public abstract class FindItListingRowsActivity extends FindItMainActivity {

	/** Event of the further pages of the list. */
	private final int mPageEvent;

	protected CompanyListResponse mResponse;
	/** The type of the rows: company, deal or classified. */
	protected String mListType = "company";
	private boolean isLoading = false;
	/** The row whose favourite request is pending. */
	private CompanyDesc mFavCompDesc;
	private double latitude, longitude;

	protected FindItListingRowsActivity(int pageEvent) {
		mPageEvent = pageEvent;
	}

	/** Asks for the page of the list, answered under the page event. */
	protected abstract void requestPage(int pageNumber);

	/** Redraws the rows after a page, or a row's favourite, came in. */
	protected abstract void refreshList();

	/** The city of the deals a row lists. */
	protected String listCity() {
		return mStore.getCurrentCityName();
	}

	/** Loads the next page once the list shows its last row and the server has more. */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount,
			boolean scrollUp) {
		if (!isLoading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& mResponse.getCompanyArrayList().size() < mResponse.getTotalrecordFound()) {
			isLoading = true;
			startSppiner();
			requestPage((mResponse.getPageNumber() > 0 ? mResponse.getPageNumber() : 1) + 1);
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
			showCompanyDealListing(dealInfo.getItemId(), listCity(), dealInfo.getItemCId(),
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
				JSONObject postJson = favouriteBody(compDesc, mListType, false);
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
			JSONObject postJson = favouriteBody(mFavCompDesc, mListType, true);
			startSppiner();
			CompanyDetailRemoveFavController controller = new CompanyDetailRemoveFavController(this, 42);
			controller.fromComapnyList = true;
			controller.requestService(postJson);
		} catch (JSONException e) {
			showAlertDialog(getResources().getString(R.string.internal_error));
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

	/** Opens a geo: handler at the user's position, with the row's listing as the query. */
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
		if (event == mPageEvent) {
			sendReply(screenData, event, CompanyListResponse.class);
		} else {
			super.setScreenData(screenData, event, time);
		}
	}

	/**
	 * Hands a service's Response to updateUI: arg1 0 with its payload when it is of the type and the
	 * server gave no error, else 1 with the failure's text.
	 */
	protected void sendReply(Object screenData, int event, Class<? extends MaxisResponse> type) {
		Response response = (Response) screenData;
		Message message = new Message();
		message.arg2 = event;
		message.arg1 = 1;
		if (response.isError()) {
			message.obj = response.getErrorText();
		} else if (type.isInstance(response.getPayload())
				&& ((MaxisResponse) response.getPayload()).getErrorCode() == 0) {
			message.arg1 = 0;
			message.obj = response.getPayload();
		} else {
			message.obj = getString(R.string.communication_failure);
		}
		handler.sendMessage(message);
	}

	@Override
	public void updateUI(Message msg) {
		if (msg.arg2 == mPageEvent) {
			stopSppiner();
			if (msg.arg1 == 1) {
				showInfoDialog((String) msg.obj);
			} else {
				CompanyListResponse page = (CompanyListResponse) msg.obj;
				// the new rows join the list shown; the page's number and total are kept
				mResponse.appendCompListAtEnd(page.getCompanyArrayList(), true);
				page.setCompanyList(mResponse.getCompanyArrayList());
				mResponse = page;
				refreshList();
			}
			isLoading = false;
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
}
