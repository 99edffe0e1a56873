/*
 * Runs the app launch sequence. It starts push registration when no registration id is stored,
 * logs launch analytics, and empties the saved city, locality and search choices. It then clears
 * the stored auth token and either asks SessionTokenController for a session token (request id 39)
 * or continues directly. The reply reaches setScreenData, which packs it into a Message and posts
 * it to the inherited handler; updateUI reads the same arg fields to either show an error dialog
 * or call continueWithSessionAndToken. That method logs device details, then opens the home screen
 * with notification data taken from a launch URI or the extras, or opens the login landing screen,
 * and finishes the splash.
 */
package com.pelvarel.maxisgetit.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import com.pelvarel.framework.db.MyApplication;
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.controllers.SessionTokenController;
import com.pelvarel.maxisgetit.model.NotificationData;
import com.pelvarel.maxisgetit.push.PushConnector;
import com.pelvarel.maxisgetit.service.AppSharedPreference;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;
import com.pelvarel.maxisgetit.utils.GoogleUUIDUtils;
import com.pelvarel.maxisgetit.utils.SessionIdentifierGenerator;
import com.pelvarel.maxisgetit.utils.Utility;

import java.util.HashMap;

/**
 * This class displays the splash screen, obtains a session token if needed
 * and then opens FindItHomeActivity or FindItLandingLoginActivity.
 */
@SuppressLint("NewApi")
public class FindItSplashActivity extends FindItMainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findit_activity_splash);

		// fetch google adId
		GoogleUUIDUtils.getInstance().fetchGUUID(getApplicationContext());
		// Push registration starts only when no registration id has been stored yet, so later
		// launches skip it.
		if (StringUtil.isNullOrEmpty(PushConnector.getRegistrationId(this))) {
			PushConnector.registerForPushService(this);
		}

		// The task does no background work; its onPostExecute runs on the main thread afterwards
		// and records a push-notification open when the launching extras carry one.
		MyAsyncTask task = new MyAsyncTask();
		task.execute();

		// The session identifier is the current time in milliseconds, an underscore and a
		// generated id, and it is set before the AppLaunch event is logged; each route out of
		// continueWithSessionAndToken ends that timed event.
		AnalyticsHelper.SESSION_IDENTIFIER = String.valueOf(System.currentTimeMillis()) + "_"
				+ SessionIdentifierGenerator.nextSessionId();
		AnalyticsHelper.logEvent("AppLaunch");
		resetUserCityLocalityPreferences();

		/**
		 * Cleared token
		 */
		AppSharedPreference.putString("api_auth_token", "", this);

		// These reads happen after the auth token was overwritten just above, so which branch runs
		// depends on what that write left behind.
		String sessionId = AppSharedPreference.getString("api_session_id", null, this);
		String authToken = AppSharedPreference.getString("api_auth_token", null, this);

		if (StringUtil.isNullOrEmpty(sessionId) || StringUtil.isNullOrEmpty(authToken)) {
			// 39: session token request
			SessionTokenController cut = new SessionTokenController(this, this, 39);
			// The result does not come back here; it arrives through setScreenData with id 39 and
			// is acted on in updateUI.
			cut.requestService(null);
		} else {
			// continueWithSessionAndToken finishes this activity, and
			// getAutoSuggestPopularCategories is still called on it afterwards.
			continueWithSessionAndToken();
			getAutoSuggestPopularCategories();
		}
	}

	@Override
	protected void onStart() {
		AnalyticsHelper.setContinueSession(3600L);
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
	}

	/**
	 * Analytics setup runs first so that it happens on every route. After that, a launch URI takes
	 * priority, then a NotificationData in the extras, otherwise the login landing screen; each
	 * branch ends the AppLaunch event and calls finish().
	 */
	private void continueWithSessionAndToken() {
		trackMakeAndInstall();
		AnalyticsHelper.setRetentionSDKPrefrences(mStore.getUserEmail());
		AnalyticsHelper.instantiateKonotor(MyApplication.getAppContext());

		if (getIntent().getData() != null) {
			Intent intent = new Intent(this, FindItHomeActivity.class);
			Uri uri = getIntent().getData();
			if (uri != null) {
				intent.putExtra("FROM_NOTIFICATION", true);
				// The URI is turned into a NotificationData whose landing-screen code tells the
				// home screen which page to open.
				intent.putExtra("NOTIFICATION_DATA", setNotificationData(uri));

			}

			// Beacon ids are forwarded only when the array is present and non-empty.
			String[] beaconID = getIntent().getStringArrayExtra("beaconID");
			if (beaconID != null && beaconID.length > 0) {
				intent.putExtra("beaconID", beaconID);
			}
			// CLEAR_TOP closes any activities stacked above an existing home instance in the task,
			// so the home screen comes forward instead of being stacked again.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			AnalyticsHelper.endTimedEvent("AppLaunch");
			finish();

		} else if (getIntent().getExtras() != null && getIntent().getExtras().getParcelable("NOTIFICATION_DATA") != null) {

			/* New intent to pass and start new Activity */
			Intent intent = new Intent(this, FindItHomeActivity.class);
			// When the notification's landing screen is 1, the home screen opens with no
			// notification extras at all. Every other landing screen forwards the flag, the data
			// and the beacon ids, which may be null.
			if (getIntent().getExtras().getParcelable("NOTIFICATION_DATA") != null
					&& ((NotificationData) getIntent().getExtras().getParcelable("NOTIFICATION_DATA")).getLandingScreen() == 1) {

			} else {
				intent.putExtra("FROM_NOTIFICATION", getIntent().getExtras().getBoolean("FROM_NOTIFICATION", false));
				intent.putExtra("NOTIFICATION_DATA",
						(Parcelable) getIntent().getExtras().getParcelable("NOTIFICATION_DATA"));

				String[] beaconID = getIntent().getExtras().getStringArray("beaconID");
				intent.putExtra("beaconID", beaconID);
			}

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The splash's own intent is replaced with the outgoing one before the home screen
			// starts.
			setIntent(intent);
			startActivity(intent);

			AnalyticsHelper.endTimedEvent("AppLaunch");
			finish();

		} else {
			// With neither a URI nor notification extras, the user goes to the login landing
			// screen.
			Intent intent = new Intent(this, FindItLandingLoginActivity.class);
			startActivity(intent);
			AnalyticsHelper.endTimedEvent("AppLaunch");
			finish();
		}

	}

	@SuppressLint("NewApi")
	public class MyAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			return null;
		}

		/**
		 * Runs on the main thread after the empty background step. A push open is tracked only
		 * when the launch extras hold a NotificationData with a non-empty message; its
		 * notification id is trimmed and sent with the stored registration id.
		 */
		@Override
		protected void onPostExecute(Void result) {
			printHashKey();
			if (getIntent().getExtras() != null
					&& getIntent().getExtras().getParcelable("NOTIFICATION_DATA") != null
					&& !StringUtil.isNullOrEmpty(((NotificationData) getIntent().getExtras().getParcelable("NOTIFICATION_DATA")).getMessage())) {
				String message = "";
				if (!StringUtil.isNullOrEmpty(((NotificationData) getIntent().getExtras().getParcelable("NOTIFICATION_DATA")).getMessage())) {
					message = ((NotificationData) getIntent().getExtras().getParcelable("NOTIFICATION_DATA")).getMessage();
				}
				String s = ((NotificationData) getIntent().getExtras().getParcelable("NOTIFICATION_DATA")).getnId().trim();

				AnalyticsHelper.trackGCM(FindItSplashActivity.this, "", PushConnector.getRegistrationId(FindItSplashActivity.this), s);
			}
		}

		@SuppressLint("NewApi")
		@Override
		protected void onCancelled() {
			super.onCancelled();
			Log.d("async task killed", "killed async");
		}

	}

	/**
	 * Has no body; onPostExecute calls it on every launch.
	 */
	public void printHashKey() {
	}

	/**
	 * Method To set Notification Data from the uri the activity was opened
	 * with.
	 * 
	 * @param uri
	 *            : uri received in the launching intent
	 * @return the notification data describing the landing screen
	 */
	private NotificationData setNotificationData(Uri uri) {
		// When the URI contains '%', the whole URI is decoded once before the query is split.
		// Encoded '&' or '=' inside a value then act as separators, and each value is decoded a
		// second time below.
		String STRING_URI = uri.toString();
		Log.e("FINDIT", "call-backresponse received");
		NotificationData notificationData = new NotificationData();

		if (STRING_URI.contains("%")) {
			STRING_URI = Uri.decode(STRING_URI);
		}

		// Page names are matched with case-sensitive substring tests anywhere in the URI, not only
		// in the path. Only URIs naming one of these pages have their query parsed; the rest fall
		// through to the parameter-less pages further down.
		if (STRING_URI.contains("companyDetail") || STRING_URI.contains("dealDetail") || STRING_URI.contains("classifiedDetail")
				|| STRING_URI.contains("detailPage") || STRING_URI.contains("businessList") || STRING_URI.contains("dealList") || STRING_URI.contains("review")
				|| STRING_URI.contains("classifiedList") || STRING_URI.contains("popularDeal") || STRING_URI.contains("reset-password")
				|| STRING_URI.contains("dynamicSearch") || STRING_URI.contains("postAnAd")) {

			String[] splitParamsWithCityLoc = {};
			if (STRING_URI.indexOf("?") != -1) {
				// Everything after the first '?' is split on '&'. A URI with no '?' leaves the
				// list empty, and every field stays "".
				splitParamsWithCityLoc = STRING_URI.split("\\?")[1].split("\\&");
			}
			String cityId = "";
			String city = "";
			String locId = "";
			String loc = "";
			String cId = "";
			String dealId = "";
			String adId = "";
			String l3Catid = "";
			String id = "";
			String catId = "";
			String type = "";
			String key = "";
			String conversionId = "";
			String conversionLabel = "";
			String token = "";
			String url = "";
			String category_id = "";
			for (int i = 0; i < splitParamsWithCityLoc.length; i++) {

				Log.e("splitParams: " + i, splitParamsWithCityLoc[i].split("=")[0]);

				// Parameter names match ignoring case, and a parameter without a value after '='
				// is skipped. A value keeps only the text up to any second '=' (a=b=c gives "b"),
				// and a repeated name keeps its last value.
				String[] newSplit = splitParamsWithCityLoc[i].split("=");
				if (newSplit[0].equalsIgnoreCase("key") && newSplit.length > 1) {
					key = Uri.decode(newSplit[1]);
				} else if (newSplit[0].equalsIgnoreCase("cityId") && newSplit.length > 1) {
					cityId = Uri.decode(newSplit[1]);
				} else if (newSplit[0].equalsIgnoreCase("city") && newSplit.length > 1) {
					city = Uri.decode(newSplit[1]);
				} else if (newSplit[0].equalsIgnoreCase("locId") && newSplit.length > 1) {
					locId = Uri.decode(newSplit[1]);
				} else if (newSplit[0].equalsIgnoreCase("loc") && newSplit.length > 1) {
					loc = Uri.decode(newSplit[1]);
				}
				/* For CompanyDetail */
				else if (newSplit[0].equalsIgnoreCase("l3Catid") && newSplit.length > 1) {
					l3Catid = Uri.decode(newSplit[1]);
				} else if (newSplit[0].equalsIgnoreCase("cId") && newSplit.length > 1) {
					cId = Uri.decode(newSplit[1]);
				} else if (newSplit[0].equalsIgnoreCase("city") && newSplit.length > 1) {
					city = Uri.decode(newSplit[1]);
				}
				/* For DealDetail */
				else if (newSplit[0].equalsIgnoreCase("dealId") && newSplit.length > 1) {
					dealId = Uri.decode(newSplit[1]);
				}
				/*
				 * For ClassifiedDetail
				 */

				else if (newSplit[0].equalsIgnoreCase("adId") && newSplit.length > 1) {
					adId = Uri.decode(newSplit[1]);
				}
				/*
				 * For DetailPage
				 */
				else if (newSplit[0].equalsIgnoreCase("id") && newSplit.length > 1) {
					id = Uri.decode(newSplit[1]);
				}
				/*
				 * For ReviewPage
				 */
				else if (newSplit[0].equalsIgnoreCase("catId") && newSplit.length > 1) {
					catId = Uri.decode(newSplit[1]);
				}
				/*
				 * For DetailPage, DynamicSearch and Review
				 */
				else if (newSplit[0].equalsIgnoreCase("type") && newSplit.length > 1) {
					type = Uri.decode(newSplit[1]);
				}
				/*
				 * For ResetPassword
				 */
				else if (newSplit[0].equalsIgnoreCase("token") && newSplit.length > 1) {
					token = Uri.decode(newSplit[1]);
				}
				/*
				 * For DynamicPage dynamicSearch
				 */
				else if (newSplit[0].equalsIgnoreCase("url") && newSplit.length > 1) {
					url = Uri.decode(newSplit[1]);
				}

				/*
				 * For Company LandingPage
				 */
				else if (newSplit[0].equalsIgnoreCase("category_id") && newSplit.length > 1) {
					category_id = Uri.decode(newSplit[1]);
				}
				/*
				 * For Post An Ads
				 */
				else if (newSplit[0].equalsIgnoreCase("conversionId") && newSplit.length > 1) {
					conversionId = Uri.decode(newSplit[1]);
				} else if (newSplit[0].equalsIgnoreCase("conversionLabel") && newSplit.length > 1) {
					conversionLabel = Uri.decode(newSplit[1]);
				}

			}

			// The order of these tests settles URIs that contain several page names, so "review"
			// is reached only when no earlier name matches. Example: a URI containing "dealDetail"
			// with the query dealId=42&cityId=7 gives landing screen 3, id "42" and city id "7".
			// The three list pages (5 to 7) carry only the search key.
			if (STRING_URI.contains("companyDetail")) {
				notificationData.setLandingScreen(2);
				notificationData.setId(cId);
				notificationData.setCatId(l3Catid);
			} else if (STRING_URI.contains("dealDetail")) {
				notificationData.setLandingScreen(3);
				notificationData.setId(dealId);
			} else if (STRING_URI.contains("classifiedDetail")) {
				notificationData.setLandingScreen(4);
				notificationData.setId(adId);
			} else if (STRING_URI.contains("businessList")) {
				notificationData.setKey(key);
				notificationData.setLandingScreen(5);
			} else if (STRING_URI.contains("dealList")) {
				notificationData.setKey(key);
				notificationData.setLandingScreen(6);
			} else if (STRING_URI.contains("classifiedList")) {
				notificationData.setKey(key);
				notificationData.setLandingScreen(7);
			} else if (STRING_URI.contains("postAnAd")) {
				notificationData.setConversionId(conversionId);
				notificationData.setConversionLabel(conversionLabel);
				notificationData.setLandingScreen(8);
			} else if (STRING_URI.contains("popularDeal")) {
				notificationData.setLandingScreen(14);
			} else if (STRING_URI.contains("reset-password")) {
				notificationData.setForgetPasswordToken(token);
				notificationData.setLandingScreen(16);
			} else if (STRING_URI.contains("dynamicSearch")) {
				// To fit important attribute to NotificationData object.
				notificationData.setUrl(url);
				notificationData.setType(type);
				notificationData.setKey(key);
				notificationData.setLandingScreen(17);
			}
			/*
			 * The flow of detailPage has been segregated according to the type
			 * attribute
			 */
			else if (STRING_URI.contains("detailPage")) {
				// For detailPage, the type parameter, compared ignoring case, chooses the screen
				// and the generic id parameter fills the id. An unknown or missing type leaves the
				// landing screen unset.
				if (type.equalsIgnoreCase("company")) {
					notificationData.setLandingScreen(2);
					notificationData.setId(id);
					notificationData.setCatId(category_id);
				} else if (type.equalsIgnoreCase("deal")) {
					notificationData.setLandingScreen(3);
					notificationData.setId(id);
				} else if (type.equalsIgnoreCase("classified")) {
					notificationData.setLandingScreen(4);
					notificationData.setId(id);
				} else if (type.equalsIgnoreCase("rateUs")) {
					notificationData.setLandingScreen(18);
				} else if (type.equalsIgnoreCase("dynamicSearch")) {
					// To fit important attribute to NotificationData object.
					notificationData.setUrl(url);
					notificationData.setType(type);
					notificationData.setKey(key);
					notificationData.setLandingScreen(17);
				} else if (type.equalsIgnoreCase("reset-password")) {
					notificationData.setForgetPasswordToken(token);
					notificationData.setLandingScreen(16);
				}

			} else if (STRING_URI.contains("review")) {
				notificationData.setId(id);
				notificationData.setCatId(catId);
				notificationData.setType(type);
				notificationData.setLandingScreen(15);
			}

			// City and locality are copied for every URI in this group, as "" when absent.
			notificationData.setCityId(cityId);
			notificationData.setCity(city);
			notificationData.setLocId(locId);
			notificationData.setLoc(loc);

		}

		else if (STRING_URI.contains("postADeal")) {
			notificationData.setLandingScreen(9);
		} else if (STRING_URI.contains("addBusiness")) {
			notificationData.setLandingScreen(10);
		} else if (STRING_URI.contains("myAccount")) {
			notificationData.setLandingScreen(11);
		} else if (STRING_URI.contains("help")) {
			notificationData.setLandingScreen(12);
		} else if (STRING_URI.contains("feedback")) {
			notificationData.setLandingScreen(13);
		} else if (STRING_URI.contains("rateUs")) {
			notificationData.setLandingScreen(18);
		}

		return notificationData;
	}

	@Override
	public Activity getMyActivityReference() {
		return null;
	}

	@Override
	public void updateUI(Message msg) {
		// Only replies to the session-token request (id 39) are acted on. arg1 of 1 shows the
		// error text from obj in the final dialog, while 0 fetches popular categories and moves
		// on. Any other id only stops the spinner.
		if (msg.arg2 == 39) {

			if (msg.arg1 == 1)
				showFinalDialog((String) msg.obj);
			else {
				getAutoSuggestPopularCategories();
				continueWithSessionAndToken();
			}
		} else {
			stopSppiner();
		}
	}

	@Override
	public void setScreenData(Object obj, int id, long sessionId) {
		Message msg = new Message();
		msg.arg2 = id;
		// arg1 starts at 1, meaning failure, and is cleared to 0 only when obj is Boolean true. A
		// null or non-Boolean result therefore counts as failure and carries the
		// network-unavailable message.
		msg.arg1 = 1;
		if (id == 39) {
			boolean isSuccess = false;
			if (obj instanceof Boolean) {
				isSuccess = (Boolean) obj;
			}

			if (isSuccess) {
				msg.arg1 = 0;
			} else {
				msg.obj = getResources().getString(R.string.network_unavailable);
			}
			handler.sendMessage(msg);
		} else {
			// For any other id, obj must already be a Message; it is posted unchanged.
			msg = (Message) obj;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onClick(View v) {

	}

	/***
	 * reset all the user's and current city locality names and the search
	 * keyword.
	 */
	private void resetUserCityLocalityPreferences() {
		mStore.setCurrentCityId("");
		mStore.setCurrentCityName("");
		mStore.setCurrentLocalityId("");
		mStore.setCurrentLocalityName("");
		mStore.setSearchKeyword("");
		mStore.setUserCityId("");
		mStore.setUserCityName("");
		mStore.setUserLocalityId("");
		mStore.setUserLocalityName("");
	}

	/**
	 * Logs device make, version and install information to analytics.
	 */
	private void trackMakeAndInstall() {
		// Any exception, such as a non-numeric stored version or a missing package record, drops
		// the whole AppInfo event and the screen-session call and is only printed.
		try {
			HashMap<String, String> temp = new HashMap<String, String>();
			// Make Type
			String make = AppSharedPreference.getString("vendor", "", this);
			if (StringUtil.isNullOrEmpty(make)) {
				make = AnalyticsHelper.getMakeDefault();
				AppSharedPreference.putString("vendor", make, this);
			}
			// Make Default Version
			String make_version = AppSharedPreference.getString("vendor_current_api_version", "", this);
			if (StringUtil.isNullOrEmpty(make_version)) {
				make_version = "4.1";
				AppSharedPreference.putString("vendor_current_api_version", make_version, this);
			}
			make = AppSharedPreference.getString("vendor", AnalyticsHelper.getMakeDefault(), MyApplication.getAppContext());
			make_version = AppSharedPreference.getString("vendor_current_api_version", "4.1", MyApplication.getAppContext());
			String activaion_date = AppSharedPreference.getString("vendor_launch_date", "", MyApplication.getAppContext());
			temp.put("Make", make);
			temp.put("MakeVersion", make_version);
			// Example: a stored version "4.0" parses below 4.1, so UpdatedVersion "4.1" is added;
			// "4.1" or higher adds nothing.
			if (!StringUtil.isNullOrEmpty(make_version)) {
				double make_version_temp = Double.parseDouble(make_version);
				double current_version = Double.parseDouble("4.1");
				if (make_version_temp < current_version)
					temp.put("UpdatedVersion", "4.1");
			}
			if (!StringUtil.isNullOrEmpty(activaion_date))
				temp.put("ActivationDate", "" + activaion_date);
			// First Install date of current apk
			String install_date = Utility.getTimeStamp(String.valueOf(MyApplication.getAppContext().getPackageManager().getPackageInfo("com.pelvarel.maxisgetit", 0).firstInstallTime));
			// Last Update date of apk
			String update_date = Utility.getTimeStamp(String.valueOf(MyApplication.getAppContext().getPackageManager().getPackageInfo("com.pelvarel.maxisgetit", 0).lastUpdateTime));
			temp.put("InstallDate", "" + install_date);
			// Both dates come from this package's install record; UpdateDate is sent only when the
			// formatted update time differs from the install time.
			if (!install_date.equals(update_date))
				temp.put("UpdateDate", "" + update_date);
			temp.put("deviceId", "" + MyApplication.getDeviceId_2());
			temp.put("osVersion", "" + android.os.Build.VERSION.RELEASE);
			temp.put("manufacturer", "" + Utility.getDeviceName());
			AnalyticsHelper.logEvent("AppInfo", temp);
			AnalyticsHelper.trackSession(this, "SplashScreen");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
