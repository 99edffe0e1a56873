/*
 * Sets up one shared session object when init is called, then runs start-up steps against a
 * private preferences file. The steps are a user registration while the first_run_done flag is
 * unset, GCM registration and a location lookup chosen by packageID, and sending the advertising
 * ID once the flag is already set. The static context stored by the first init is what
 * appFocusChange relies on, so focus events are dropped until init has run with a non-null
 * context.
 */
package com.bravovel.notifypassive;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.bravovel.notifypassive.segmentIO.UninstallAnalytics;
import com.bravovel.notifypassive.utils.Constants;
import com.bravovel.notifypassive.utils.LastKnownLocation;
import com.bravovel.notifypassive.utils.NotiphiUtility;
import com.bravovel.notifypassive.utils.UserRegistration;

public class UninstallSession {

	private static final String TAG = "NotiphiSession";

	private static Context mContext;

	public static UninstallSession mSessionInstance;

	private static SharedPreferences prefs;

	/**
	 * A null context makes the whole call do nothing. A packageID of 2 skips only GCM
	 * registration, and 3 skips only the location lookup.
	 */
	public static synchronized void init(Context mReqContext, int packageID) {
		if (mReqContext != null) {
			// Only the first call creates the instance and so sets mContext, so later calls with
			// another context still read preferences through the first one.
			if (mSessionInstance == null) {
				mSessionInstance = new UninstallSession(mReqContext);
			}
			NotiphiUtility.initializeContext(mReqContext);

			// SharedPreferences
			prefs = mContext.getSharedPreferences("notiphi_prefs",
					Context.MODE_PRIVATE);

			/**
			 * Check if the registration has been done with Notiphi server
			 */
			boolean isFirstRun = prefs.getBoolean("first_run_done", false);

			// The flag is read but not written here, so registration starts on each init until
			// first_run_done becomes true.
			if (!isFirstRun) {
				Log.d(TAG, "Registering user for first time with server ");

				UserRegistration userRegistration = new UserRegistration(mContext);
				userRegistration.execute("");
			}

			if (packageID != 2) {
				Log.d(TAG, " Registering with GCM ");
				NotiphiUtility.registerWithGCM(mReqContext);
			}

			SharedPreferences app_preferences = NotiphiUtility.getUserCustomizationSharedPrefrences(mContext);
			app_preferences.getBoolean("user_flag", true);

			if (packageID != 3) {
				new LastKnownLocation(mReqContext, packageID);
			}
			/* Setting advertising ID */
			if (isFirstRun) {
				new AdvertisingIDController(mReqContext).sendAdvertisingID();
			}

		}
	}

	private UninstallSession(Context context) {
		mContext = context;
	}

	public static void appFocusChange() {
		if (mContext != null) {
			UninstallAnalytics.with(mContext).track("losefocus");
		}
	}

	// Enables or disables fetching the e-mail id
	public static void fetchEmailId(boolean fetchEmailID) {
		// Writes a shared static flag, so it affects every later reader of
		// Constants.ENABLE_FETCHING_EMAILID.
		Constants.ENABLE_FETCHING_EMAILID = fetchEmailID;
	}
}
