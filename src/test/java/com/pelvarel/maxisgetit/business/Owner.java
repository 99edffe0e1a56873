package com.pelvarel.maxisgetit.business;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.MaxisStore;
import com.pelvarel.maxisgetit.ui.activities.FindItHomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;

/** The business owner's side of the tests: the signed-in owner, the screens the app opens, its dialogs. */
final class Owner {

	private Owner() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static Store store() {
		return AppHost.server().store;
	}

	/** A fresh store and the seeded owner (uid 1001, owner of business 1) signed in. */
	static void signIn() {
		store().reset();
		MaxisStore user = MaxisStore.getStore(app());
		user.setUserID("1001");
		user.setUserEmailId("user@example.com");
		user.setUserName("Aminah Yusof");
		user.setLoggedInUser(true);
	}

	/** The home screen, with the drawer entry tapped; returns the intent of the screen it opened. */
	static Intent fromDrawer(int entry, Class<?> screen) {
		Activity home = Robolectric.buildActivity(FindItHomeActivity.class).setup().get();
		ListView list = (ListView) home.findViewById(R.id.drawer_list_right);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (home.getString(entry).equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
			}
		}
		return next(home, screen);
	}

	/** The intent of the screen an activity opened (after its requests came back); earlier ones are passed over. */
	static Intent next(Activity activity, Class<?> screen) {
		return opened(activity, screen).intent;
	}

	/** The same, with the request code of a screen opened for a result. */
	static IntentForResult opened(Activity activity, Class<?> screen) {
		final IntentForResult[] next = new IntentForResult[1];
		AppHost.until(() -> (next[0] = shadowOf(activity).getNextStartedActivityForResult()) != null
				&& next[0].intent.getComponent() != null
				&& screen.getName().equals(next[0].intent.getComponent().getClassName()));
		return next[0];
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static AlertDialog seen;

	/** The text of the next dialog shown (waits for it). */
	static String dialog() {
		AppHost.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog() != seen && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		seen = ShadowAlertDialog.getLatestAlertDialog();
		return ((TextView) seen.findViewById(android.R.id.message)).getText().toString();
	}

	/** Taps OK on the dialog shown last. */
	static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle(50);
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}
}
