package com.pelvarel.maxisgetit.utils;

import android.content.Context;
import android.content.Intent;

import com.briletro.ebn.EBNBroadcastReceiver;
import com.pelvarel.maxisgetit.service.BeaconDetailFetcherService;
import com.pelvarel.maxisgetit.service.BeaconSharedPreferences;

public class AppEBNBroadcastReceiver extends EBNBroadcastReceiver {

	public AppEBNBroadcastReceiver() {
		// EBN SDK token
		setToken("YOUR_EBN_TOKEN");

	}
	
	/** Called when the phone detects a beacon; fetches its details on region entry
	 * if notifications are enabled. */
	@Override
	public void onBeaconDetected(Context context, Intent intent) {
		
		// Notifications count as enabled when the preference has never been stored.
		boolean isChecked = BeaconSharedPreferences.getBoolean(
				"notification", true, context);
		

		if (isChecked) {
			String mBeaconUUID = intent.getStringExtra("serial");
			final String action = intent.getAction();
			if (mBeaconUUID != null) {
				// Only region-entry broadcasts with a serial start a detail fetch; other actions
				// are ignored.
				if ("com.briletro.ebn.ACTION_ON_REGION_ENTERED".equals(action)) {
					BeaconDetailFetcherService.startFetchingBeaconDetails(
							context, mBeaconUUID);
				}
			}
		}

		
	}
	
	
	


	@Override
	public void onReceive(Context context, Intent intent) {

		// EBN SDK token
		setToken("YOUR_EBN_TOKEN");

		// The token is set again before the SDK processes each broadcast.
		super.onReceive(context, intent);

	}
}
