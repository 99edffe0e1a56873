package com.pelvarel.maxisgetit;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelvarel.framework.db.MyApplication;
import com.pelvarel.maxisgetit.dao.MaxisStore;
import com.pelvarel.maxisgetit.ui.activities.FindItFavouriteListActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItMainActivity;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * The host's part in the tests: the server replacement, and running the main looper while the app's requests
 * come back from it.
 */
public final class AppHost {

	private AppHost() {
	}

	public static StubServer server() {
		try {
			return StubServer.ensureStarted();
		} catch (Exception e) {
			throw new IllegalStateException("server replacement did not start", e);
		}
	}

	/**
	 * A first start of the app for a test: the seeded server data, and none of the values an earlier test left in the
	 * app's statics (on a device they end with the process; here one JVM runs every test, each with a new
	 * application, so a static would still hold the last test's preference store, session or lists).
	 */
	public static void reset() {
		server().store.reset();
		ReflectionHelpers.setStaticField(MaxisStore.class, "store", null);
		MyApplication.popularCategoryList = new ArrayList<String>();
		FindItMainActivity.showWebViewDialog = false;
		FindItMainActivity.linkURL = null;
		FindItFavouriteListActivity.compListData = null;
		FindItFavouriteListActivity.dealListData = null;
		FindItFavouriteListActivity.isRemovedFromCompanyDetail = false;
	}

	/** Runs the main looper until the condition holds; fails after 15 s. */
	public static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 15 s");
			}
			sleep(20);
		}
	}

	/** Runs the main looper for the given time, so replies that come back meanwhile are handled. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
