package com.pelvarel.maxisgetit.classifieds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.MaxisStore;
import com.pelvarel.maxisgetit.ui.activities.FindItHomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;

/** What the classified tests share: the signed-in user, starting screens, the screens they open, dialogs. */
final class Ads {

	private Ads() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static Store store() {
		return AppHost.server().store;
	}

	/** A fresh server store, a chosen city and locality, and no signed-in user. */
	static void reset() {
		AppHost.reset();
		MaxisStore user = MaxisStore.getStore(app());
		user.clearUserData();
		user.setCurrentCityId("1");
		user.setCurrentCityName("Kuala Lumpur");
		user.setCurrentLocalityId("11");
		user.setCurrentLocalityName("Ampang");
	}

	/** The seeded user 1001 signed in by e-mail. */
	static void signIn() {
		MaxisStore user = MaxisStore.getStore(app());
		user.setUserID("1001");
		user.setUserName("Test User");
		user.setUserEmailId("user@example.com");
		user.setUserMobileNumber("60123456789");
		user.setLoggedInUser(true);
		user.setUserRegistered(true);
	}

	static void offline() {
		shadowOf((ConnectivityManager) app().getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent intent) {
		try {
			Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(screen, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Waits for the app to start the screen, and returns the Intent it built (other screens started meanwhile are skipped). */
	static Intent started(Class<?> screen) {
		final Intent[] found = new Intent[1];
		AppHost.until(() -> {
			for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null;) {
				if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
					found[0] = next;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Whether the app has started the screen (without waiting). */
	static boolean hasStarted(Class<?> screen) {
		for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null;) {
			if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
				return true;
			}
		}
		return false;
	}

	/** Runs the action and waits for an info dialog other than the one showing before; returns its text. */
	static String dialogAfter(Runnable action) {
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		action.run();
		AppHost.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** Presses OK on the latest dialog. */
	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** Picks the side-drawer entry of the home screen and returns the Intent of the screen it opens. */
	static Intent fromDrawer(int entry, Class<?> screen) {
		Activity home = open(FindItHomeActivity.class, new Intent(app(), FindItHomeActivity.class));
		ListView list = (ListView) home.findViewById(R.id.drawer_list_right);
		String title = home.getString(entry);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (title.equals(list.getAdapter().getItem(i))) {
				View row = list.getAdapter().getView(i, null, list);
				list.performItemClick(row, i, i);
			}
		}
		return started(screen);
	}

	/** Opens the home screen as a notification of the landing screen does, and returns the Intent of the screen it opens. */
	static Intent fromNotification(int landing, String id, String keyword, Class<?> screen) {
		com.pelvarel.maxisgetit.model.NotificationData data = new com.pelvarel.maxisgetit.model.NotificationData();
		data.setLandingScreen(landing);
		data.setId(id);
		data.setCatId("");
		data.setKey(keyword);
		Intent intent = new Intent(app(), FindItHomeActivity.class);
		intent.putExtra("FROM_NOTIFICATION", true);
		intent.putExtra("NOTIFICATION_DATA", data);
		open(FindItHomeActivity.class, intent);
		return started(screen);
	}

	/** A copy of an ad of the store under a new id (and title), added to the store. */
	static JsonObject copyAd(String id, String newId, String title) {
		JsonObject ad = store().find("classifieds", "Id", id).deepCopy();
		ad.addProperty("Id", newId);
		ad.addProperty("Title", title);
		store().add("classifieds", ad);
		return ad;
	}
}
