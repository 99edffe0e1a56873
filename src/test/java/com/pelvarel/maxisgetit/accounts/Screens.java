package com.pelvarel.maxisgetit.accounts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.MaxisStore;
import com.pelvarel.maxisgetit.ui.activities.FindItHomeActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the account tests share: a fresh server and store, typing, clicking and following the screens. */
final class Screens {

	private Screens() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The seeded data on the server and no signed-in user on the device. */
	static MaxisStore fresh() {
		AppHost.reset();
		MaxisStore store = MaxisStore.getStore(app());
		store.clearUserData();
		return store;
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Runs the app until it starts the screen, and gives the Intent it started it with. */
	static Intent next(Class<?> screen) {
		final Intent[] found = new Intent[1];
		AppHost.until(() -> {
			Intent intent;
			while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
				if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
					found[0] = intent;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Taps the view, after closing the dialog that shows (as a user must first). */
	static void click(Activity screen, int id) {
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		if (shown != null && shown.isShowing()) {
			shown.dismiss();
		}
		screen.findViewById(id).performClick();
	}

	/** The message of the dialog shown last, or null. */
	static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
	}

	/** Runs the app until a dialog shows, and gives its message. */
	static String awaitAlert() {
		AppHost.until(() -> alert() != null);
		return alert();
	}

	/** Opens the home screen and taps the entry of its side drawer with the title; gives the home screen. */
	static FindItHomeActivity fromDrawer(int title) {
		FindItHomeActivity home = start(FindItHomeActivity.class, new Intent(app(), FindItHomeActivity.class));
		click(home, R.id.menu_drawer);
		ListView drawer = (ListView) home.findViewById(R.id.drawer_list_right);
		for (int i = 0; i < drawer.getCount(); i++) {
			if (home.getString(title).equals(drawer.getItemAtPosition(i))) {
				drawer.performItemClick(null, i, 0);
				return home;
			}
		}
		throw new AssertionError("no drawer entry " + home.getString(title));
	}

	/** Signs the seeded user in on the e-mail sign-in screen, as the landing screen opens it. */
	static void signIn(String email, String password) {
		FindItLoginActivity login = start(FindItLoginActivity.class, new Intent(app(), FindItLoginActivity.class));
		type(login, R.id.et_email, email);
		type(login, R.id.et_password, password);
		click(login, R.id.btn_log_in);
		next(FindItHomeActivity.class);
	}
}
