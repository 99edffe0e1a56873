/*
 * Process-wide state: the instance that serves as the app context, a database helper and a Volley
 * request queue, each created on first use, and some shared static fields. onCreate sets the
 * instance before anything else, sets up SocialMediaUtility and UninstallSession, and counts
 * started activities so that the beacon scanner runs only while at least one screen is started.
 */
package com.pelvarel.framework.db;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bravovel.notifypassive.UninstallSession;
import com.briletro.ebn.Manager;
import com.pelvarel.maxisgetit.db.DataBaseHelper;
import com.pelvarel.maxisgetit.response.login.GigyaUserInfo;
import com.pelvarel.maxisgetit.utils.SocialMediaUtility;

import java.util.ArrayList;

/**
 * The application: its context, the device id, the Volley queue and the database helper. It
 * starts the sign-in SDK, the uninstall tracker and, while a screen is started, the beacon scanner.
 */
public class MyApplication extends Application {

	private static MyApplication instance;

	public static ArrayList<String> popularCategoryList = new ArrayList<String>();
	public static GigyaUserInfo userInfo;
	public static String videoTitle;

	private RequestQueue requestQueue;
	private DataBaseHelper dataHelper;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first because getAppContext, getDeviceId_2 and the controllers read it; before this
		// line they return null or throw.
		instance = this;
		SocialMediaUtility.initGigya(this);
		UninstallSession.fetchEmailId(false);
		UninstallSession.init(this, 1);
		// beacon scanning runs while a screen of the app is started
		final Manager beaconManager = new Manager(this, "YOUR_EBN_TOKEN");
		beaconManager.setRunAsService(true);
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			// Number of activities between onStart and onStop; each callback runs on the main
			// thread, so a plain int is enough.
			private int started;

			@Override
			public void onActivityStarted(Activity activity) {
				// The scanner starts on the step from 0 to 1 and stops on the step from 1 to 0.
				// Moving between screens keeps it running, because the next screen starts before
				// the previous one stops.
				if (started++ == 0) {
					beaconManager.start();
				}
			}

			@Override
			public void onActivityStopped(Activity activity) {
				// Leaving the last screen also tells UninstallSession that the app lost focus.
				if (--started == 0) {
					beaconManager.stop();
					UninstallSession.appFocusChange();
				}
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public static Context getAppContext() {
		return instance;
	}

	/** The device's Android id. */
	public static String getDeviceId_2() {
		// ANDROID_ID can be null; callers get "" instead.
		String id = Settings.Secure.getString(instance.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/**
	 * Created on first use; synchronized so that two threads cannot create two helpers.
	 */
	public synchronized DataBaseHelper getDataHelper() {
		if (dataHelper == null) {
			dataHelper = new DataBaseHelper(this);
		}
		return dataHelper;
	}

	/**
	 * The queue is created lazily under the same lock, so all requests share one queue.
	 */
	public synchronized <T> void addToRequestQueue(Request<T> request) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		requestQueue.add(request);
	}
}
