/*
 * Checks the social-connections screen reached from the home drawer against the server's socialIds
 * records. A user signed in through Facebook connects and then disconnects Google, and each change
 * is awaited on the server before the list is read again. A user signed in by e-mail gets the
 * invalid-session message and no list.
 */
package com.pelvarel.maxisgetit.accounts;

import static com.pelvarel.maxisgetit.accounts.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.MaxisStore;
import com.pelvarel.maxisgetit.response.login.GigyaProvidersInfo;
import com.pelvarel.maxisgetit.ui.activities.FindItHomeActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItLandingLoginActivity;
import com.pelvarel.maxisgetit.ui.activities.myaccount.FindItSocialConnectionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Social connections, opened from the home drawer: connect and disconnect Google. */
@RunWith(RobolectricTestRunner.class)
public class SocialConnectionTest {

	private MaxisStore store;

	@Before
	public void setUp() {
		store = fresh();
	}

	private FindItSocialConnectionActivity socialConnections() {
		fromDrawer(R.string.setting_social_connect);
		return start(FindItSocialConnectionActivity.class, next(FindItSocialConnectionActivity.class));
	}

	/** The row of the provider, as the list shows it. */
	private static View row(FindItSocialConnectionActivity screen, String provider) {
		ListView list = (ListView) screen.findViewById(R.id.social_connection_list);
		// The adapter is set only once the providers have loaded, so the loop waits for it first.
		AppHost.until(() -> list.getAdapter() != null);
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (provider.equals(((GigyaProvidersInfo) rows.getItem(i)).getProvider())) {
				// getView with no recycled view builds a new row from the current item, so a row
				// taken before a change keeps its old look. Callers therefore fetch the row again
				// after each change.
				return rows.getView(i, null, list);
			}
		}
		throw new AssertionError("no row for " + provider);
	}

	private static JsonObject socialId(String uid, String provider) {
		// Gives the pair for this uid and provider, or null when the server holds none.
		for (JsonObject pair : AppHost.server().store.findAll("socialIds", "uid", uid)) {
			if (provider.equals(pair.get("provider").getAsString())) {
				return pair;
			}
		}
		return null;
	}

	@Test
	public void googleIsConnectedThenDisconnected() {
		FindItLandingLoginActivity landing = start(FindItLandingLoginActivity.class, new Intent(app(), FindItLandingLoginActivity.class));
		click(landing, R.id.btn_fb_connect);
		next(FindItHomeActivity.class);
		String uid = store.getUserID();
		FindItSocialConnectionActivity screen = socialConnections();
		// The provider the user signed in with shows no disconnect button.
		assertEquals(View.GONE, row(screen, "facebook").findViewById(R.id.tv_social_connected_to_disconnect_btn).getVisibility());
		row(screen, "googleplus").findViewById(R.id.tv_social_disconnected_to_connect_btn).performClick();
		// The click returns before the server records the connection, so the test waits for the
		// pair before reading the row.
		AppHost.until(() -> socialId(uid, "googleplus") != null);
		View google = row(screen, "googleplus");
		assertEquals(View.VISIBLE, google.findViewById(R.id.layout_social_connected).getVisibility());
		google.findViewById(R.id.tv_social_connected_to_disconnect_btn).performClick();
		AppHost.until(() -> socialId(uid, "googleplus") == null);
		assertEquals(View.VISIBLE, row(screen, "googleplus").findViewById(R.id.layout_social_disconnected).getVisibility());
		// Disconnecting Google leaves the Facebook pair, whose provider_uid still equals the id
		// the device keeps.
		assertEquals(store.getGigyaProviderID(), socialId(uid, "facebook").get("provider_uid").getAsString());
	}

	@Test
	public void anEmailUserHasNoSocialSession() {
		signIn("user@example.com", "secret1");
		FindItSocialConnectionActivity screen = socialConnections();
		assertEquals(screen.getString(R.string.invalid_session), awaitAlert());
		assertNull(((ListView) screen.findViewById(R.id.social_connection_list)).getAdapter());
	}
}
