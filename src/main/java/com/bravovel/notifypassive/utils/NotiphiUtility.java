package com.bravovel.notifypassive.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The uninstall tracker's helpers: its context, its preferences, its GCM registration and its calls
 * to the tracker's server (POST of a JSON object, reply a JSON object with "code" 0 for success).
 */
public class NotiphiUtility {

	private static final String TAG = "NotiphiUtility";

	private static Context mContext;

	/** The tracker's calls, one after the other, off the main thread. */
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static void initializeContext(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** The settings the app gives the tracker (e.g. user_flag). */
	public static SharedPreferences getUserCustomizationSharedPrefrences(Context context) {
		return context.getSharedPreferences("notiphi_user_customization", Context.MODE_PRIVATE);
	}

	static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(Constants.PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Registers the app with GCM for the tracker's silent pushes and tells the tracker's server the
	 * registration id (/sdk/gcm), once per id.
	 */
	public static void registerWithGCM(Context context) {
		final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		runInBackground(new Runnable() {
			@Override
			public void run() {
				try {
					String token = GoogleCloudMessaging.getInstance(appContext).register(Constants.GCM_SENDER_ID);
					SharedPreferences prefs = getPrefs(appContext);
					if (token.equals(prefs.getString("gcm_token", null))) {
						return;
					}
					JSONObject request = newRequest(appContext);
					request.put("gcm_token", token);
					if (isSuccess(post("/sdk/gcm", request))) {
						prefs.edit().putString("gcm_token", token).commit();
					}
				} catch (Exception e) {
					Log.e(TAG, "GCM registration failed", e);
				}
			}
		});
	}

	public static void runInBackground(Runnable task) {
		executor.execute(task);
	}

	/** The fields of every call: the app, the device and the user the server gave. */
	public static JSONObject newRequest(Context context) throws Exception {
		JSONObject request = new JSONObject();
		request.put("package", context.getPackageName());
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		request.put("device_id", deviceId == null ? "" : deviceId);
		request.put("user_id", getPrefs(context).getString("user_id", ""));
		return request;
	}

	public static boolean isSuccess(JSONObject reply) {
		return reply != null && reply.optInt("code", -1) == 0;
	}

	/** POSTs the JSON to the tracker's server; its JSON reply, or null when there is none. Blocks. */
	public static JSONObject post(String path, JSONObject body) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(Constants.BASE_URL + path).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			int status = connection.getResponseCode();
			if (status >= 400) {
				Log.e(TAG, "HTTP " + status + " from " + path);
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return new JSONObject(bytes.toString("UTF-8"));
		} catch (Exception e) {
			Log.e(TAG, "call " + path + " failed", e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
