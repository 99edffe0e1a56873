package com.pelvarel.maxisgetit.info;

import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.ui.activities.FindItHomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.Store;

/** The uninstall tracker the app starts with itself and tells when it leaves the front. */
@RunWith(RobolectricTestRunner.class)
public class TrackerTest {

	/** The tracker starts with the application, before a test runs: the server must already listen. */
	@BeforeClass
	public static void server() {
		AppHost.server();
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
		ActivityController<FindItHomeActivity> home = Robolectric.buildActivity(FindItHomeActivity.class).setup();
		AppHost.until(() -> user(store) != null);
		assertTrue(user(store).get("gcm_token").getAsString().startsWith("APA91b"));
		AppHost.until(() -> user(store).has("user_id") && user(store).has("app_version"));

		home.pause().stop();
		AppHost.until(() -> store.find("trackerEvents", "event", "losefocus") != null);
	}
}
