package com.pelvarel.maxisgetit.deals;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.dao.MaxisStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the deal tests share: the seeded user signed in, the last dialog, the next screen started. */
final class Deals {

	private Deals() {
	}

	/** The seeded user (accounts' user@example.com, uid 1001) as the sign-in leaves it in the store. */
	static void signIn() {
		MaxisStore store = MaxisStore.getStore(RuntimeEnvironment.getApplication());
		store.setLoggedInUser(true);
		store.setUserID("1001");
		store.setUserName("Test User");
		store.setUserEmailId("user@example.com");
	}

	/** Waits for an alert dialog with a message and returns the message. */
	static String dialog() {
		AppHost.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Presses OK on the showing alert dialog. */
	static void ok() {
		dialog();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle(50);
	}

	/** Waits for the next screen the app starts. */
	static Intent next() {
		final Intent[] next = new Intent[1];
		AppHost.until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}
}
