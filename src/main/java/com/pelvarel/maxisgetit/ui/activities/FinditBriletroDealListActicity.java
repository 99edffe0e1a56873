/*
 * Shows the deals for beacon ids given in the intent. onCreate sets up the list through
 * FindItDealRowsActivity, clears the stored beacon notifications and asks BeaconDealListController
 * for the deals, tagged with request code 185. updateUI takes replies carrying that code: it
 * replaces the deal rows on success and shows a message otherwise. Other messages go to the
 * parent.
 */
package com.pelvarel.maxisgetit.ui.activities;

import android.os.Bundle;
import android.os.Message;

import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.controllers.BeaconDealListController;
import com.pelvarel.maxisgetit.dao.CompanyDesc;
import com.pelvarel.maxisgetit.response.CompanyListResponse;
import com.pelvarel.maxisgetit.service.BeaconNotificationClearService;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;

import java.util.ArrayList;

/**
 * The deals of the beacons near the user, opened from the notification that names several of
 * them (extra beaconID, the beacon ids). Opening it clears the stored beacon notifications. The
 * rows are those of FindItDealRowsActivity.
 */
public class FinditBriletroDealListActicity extends FindItDealRowsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsHelper.logEvent("Beacon Deal List Screen");
		setUpList(R.layout.activity_findit_briletro_deal_list_acticity, getString(R.string.location_based_deals),
				"BeaconDealList");

		String[] beaconIds = getIntent().getStringArrayExtra("beaconID");
		// Without ids no request is made and the record count is shown at once, with no spinner.
		if (beaconIds != null && beaconIds.length > 0) {
			BeaconNotificationClearService.startClear(this);
			// 185 tags this request; updateUI matches it against msg.arg2 to tell the reply apart
			// from the parent's messages.
			BeaconDealListController controller = new BeaconDealListController(this, 185);
			startSppiner();
			controller.requestService(beaconIds);
		} else {
			showRecordCount(0);
		}
	}

	@Override
	public void updateUI(Message msg) {
		if (msg.arg2 == 185) {
			stopSppiner();
			// arg1 of 1 means obj carries an error text to show as is.
			if (msg.arg1 == 1) {
				showInfoDialog((String) msg.obj);
			} else if (msg.obj instanceof CompanyListResponse
					&& ((CompanyListResponse) msg.obj).getErrorCode() == 0) {
				ArrayList<CompanyDesc> deals = ((CompanyListResponse) msg.obj).getCompanyArrayList();
				// Clearing before adding replaces any earlier rows. A null deal list leaves the
				// list empty rather than failing.
				mDealListData.clear();
				if (deals != null) {
					mDealListData.addAll(deals);
				}
			} else {
				showInfoDialog(getResources().getString(R.string.communication_failure));
			}
			// Runs after every outcome of request 185, whether it was an error, a success or an
			// unknown reply.
			showRecordCount(0);
		} else {
			super.updateUI(msg);
		}
	}
}
