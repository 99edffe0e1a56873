package com.pelvarel.maxisgetit.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.bravovel.notifypassive.UninstallSession;
import com.bravovel.notifypassive.utils.Constants;
import com.bravovel.notifypassive.utils.NotiphiUtility;
import com.google.gson.JsonObject;
import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.ui.activities.FindItHomeActivity;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Store;

/** The uninstall tracker the app starts with itself and tells when it leaves the front. */
@RunWith(RobolectricTestRunner.class)
public class TrackerTest {

	/**
	 * The tracker starts with the application, before a test runs, with the session an earlier test's application left
	 * in its statics; once the calls it has queued are done and the server is reset, it starts here as at the app's
	 * first start (no session, none of its settings).
	 */
	@Before
	public void fresh() throws InterruptedException {
		CountDownLatch queued = new CountDownLatch(1);
		NotiphiUtility.runInBackground(queued::countDown);
		assertTrue(queued.await(15, TimeUnit.SECONDS));
		AppHost.reset();
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(Constants.PREFS, Context.MODE_PRIVATE).edit().clear().commit();
		UninstallSession.mSessionInstance = null;
		ReflectionHelpers.setStaticField(UninstallSession.class, "mContext", null);
		UninstallSession.init(app, 1);
	}

	private static JsonObject user(Store store) {
		for (JsonObject user : store.findAll("trackerUsers", "package", "com.pelvarel.maxisgetit")) {
			if (user.has("gcm_token")) {
				return user;
			}
		}
		return null;
	}

	@Test
	public void appStartRegistersAndLeavingTheAppIsTracked() {
		Store store = AppHost.server().store;
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(Constants.PREFS, Context.MODE_PRIVATE);
		ActivityController<FindItHomeActivity> home = Robolectric.buildActivity(FindItHomeActivity.class).setup();
		// the token the app received is kept once the server has taken it
		AppHost.until(() -> prefs.getString("gcm_token", null) != null);
		assertEquals(prefs.getString("gcm_token", null), user(store).get("gcm_token").getAsString());
		AppHost.until(() -> user(store).has("user_id") && user(store).has("app_version"));

		home.pause().stop();
		AppHost.until(() -> store.find("trackerEvents", "event", "losefocus") != null);
	}
}
