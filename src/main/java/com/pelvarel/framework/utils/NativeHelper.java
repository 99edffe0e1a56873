/*
 * Static helpers for network state, email and phone checks, and opening the dialer.
 */
package com.pelvarel.framework.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Patterns;

public class NativeHelper {

	public static boolean isDataConnectionAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service or no active network counts as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isValidEmail(String email) {
		return !StringUtil.isNullOrEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}

	/** A phone number of 7 to 15 digits, optionally led by +. */
	public static boolean isValidPhone(String phone) {
		// Input is trimmed, so " +60123456789 " passes. Spaces or dashes inside the number fail,
		// as do 6 or 16 digits.
		return phone != null && phone.trim().matches("\\+?[0-9]{7,15}");
	}

	/** Opens the dialer with the number. */
	public static void makeCall(Context context, String number) {
		// ACTION_DIAL only fills in the number without calling it. NEW_TASK lets a non-Activity
		// context start it. A null number throws.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number.trim()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
