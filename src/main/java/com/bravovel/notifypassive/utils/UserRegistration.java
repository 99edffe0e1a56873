package com.bravovel.notifypassive.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.util.Patterns;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.json.JSONObject;

/**
 * Registers this install with the tracker's server (/sdk/register) once: the device, the app
 * version, the advertising id and, when Constants.ENABLE_FETCHING_EMAILID is set, the user's e-mail
 * id. On success it keeps the server's user_id and marks first_run_done.
 */
public class UserRegistration extends AsyncTask<String, Void, Boolean> {

	private static final String TAG = "UserRegistration";

	private final Context mContext;

	public UserRegistration(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			JSONObject request = NotiphiUtility.newRequest(mContext);
			request.put("os_version", Build.VERSION.RELEASE);
			request.put("model", Build.MANUFACTURER + " " + Build.MODEL);
			request.put("app_version", mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
			try {
				AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
				request.put("advertising_id", info.getId());
			} catch (Exception e) {
				Log.e(TAG, "no advertising id", e);
			}
			if (Constants.ENABLE_FETCHING_EMAILID) {
				String email = getEmailId();
				if (email != null) {
					request.put("email", email);
				}
			}
			JSONObject reply = NotiphiUtility.post("/sdk/register", request);
			if (NotiphiUtility.isSuccess(reply)) {
				NotiphiUtility.getPrefs(mContext).edit().putString("user_id", reply.optString("user_id", "")).commit();
				return true;
			}
		} catch (Exception e) {
			Log.e(TAG, "registration failed", e);
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean registered) {
		if (registered) {
			SharedPreferences prefs = NotiphiUtility.getPrefs(mContext);
			prefs.edit().putBoolean("first_run_done", true).commit();
		}
	}

	/** The first account of the device named by an e-mail address, or null. */
	private String getEmailId() {
		try {
			for (Account account : AccountManager.get(mContext).getAccounts()) {
				if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
					return account.name;
				}
			}
		} catch (SecurityException e) {
			Log.e(TAG, "accounts not readable", e);
		}
		return null;
	}
}
