package com.pelvarel.maxisgetit.details;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.CompanyDesc;
import com.pelvarel.maxisgetit.dao.MaxisStore;
import com.pelvarel.maxisgetit.ui.activities.FindItBusinessDetailActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItFavouriteListActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItHomeActivity;

/** What the tests of the detail's sub-screens share: the signed-in user, the detail screen, the next screen. */
final class Details {

	private Details() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The seeded user (1001), signed in with e-mail and password. */
	static void signIn() {
		MaxisStore store = MaxisStore.getStore(app());
		store.setLoggedInUser(true);
		store.setUserID("1001");
		store.setUserName("Test User");
		store.setUserEmailId("user@example.com");
		store.setUserMobileNumber("60123456789");
	}

	/** The favourites, opened from the home screen's side drawer with the first page it fetched. */
	static FindItFavouriteListActivity favourites() {
		return favourites(FindItHomeActivity.class);
	}

	/** The favourites, opened from the side drawer of the given screen. */
	static FindItFavouriteListActivity favourites(Class<? extends Activity> screen) {
		Activity home = Robolectric.buildActivity(screen).setup().get();
		ListView drawer = (ListView) home.findViewById(R.id.drawer_list_right);
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			if (home.getString(R.string.acc_my_fav).equals(drawer.getAdapter().getItem(i))) {
				drawer.performItemClick(null, i, i);
			}
		}
		return next(FindItFavouriteListActivity.class);
	}

	static ListView rows(FindItFavouriteListActivity favourites) {
		return (ListView) favourites.findViewById(R.id.col_company_list);
	}

	/** Taps the row of the listing and waits for the screen its detail reply opens. */
	static Intent openRow(FindItFavouriteListActivity favourites, String id) {
		ListView list = rows(favourites);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (id.equals(((CompanyDesc) list.getAdapter().getItem(i)).getId())) {
				shadowOf(list).performItemClick(i);
				Intent[] next = new Intent[1];
				AppHost.until(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
				return next[0];
			}
		}
		throw new AssertionError("no favourite " + id);
	}

	/** A favourite business's detail, opened from the favourites (the signed-in user's business 5 or 6). */
	static FindItBusinessDetailActivity business(String id) {
		Intent intent = openRow(favourites(), id);
		return Robolectric.buildActivity(FindItBusinessDetailActivity.class, intent).setup().get();
	}

	/** Starts the screen the next started intent names, once one is started (it must be of that class). */
	static <T extends Activity> T next(Class<T> screen) {
		Intent[] next = new Intent[1];
		AppHost.until(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
		Intent intent = next[0];
		if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + screen.getSimpleName() + ", started " + intent);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The message of the next dialog, once it shows; the dialog is then forgotten, its button left to the caller. */
	static AlertDialog dialog() {
		AppHost.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog.reset();
		return dialog;
	}

	static String dialogText() {
		return shadowOf(dialog()).getMessage().toString();
	}
}
