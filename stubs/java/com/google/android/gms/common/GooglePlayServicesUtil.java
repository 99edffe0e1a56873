// Stand-in for Google Play services' GooglePlayServicesUtil, which no Maven registry serves as a jar: a plain stand-in
// for the services this build brings along (the stand-ins under stubs/), so they count as available; the error dialog
// tells of a code other than SUCCESS as the real one would.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {

	/** SUCCESS: the stand-ins serve every call the app makes. */
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	/** A dialog that tells the user why Google Play services cannot be used, or null for SUCCESS. */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		if (errorCode == ConnectionResult.SUCCESS) {
			return null;
		}
		return new AlertDialog.Builder(activity)
				.setMessage("This app needs Google Play services, which is not available on this device (" + errorCode + ").")
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
