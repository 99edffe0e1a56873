/*
 * Opens the deals list the way a deal-list notification does. The home screen is started with
 * notification data for category 12 in Kuala Lumpur, and the intent it starts is checked and built
 * into the list screen. The tests then page the list, go offline and press the favourite heart,
 * and read results back from the server store.
 */
package com.pelvarel.maxisgetit.deals;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.CompanyDesc;
import com.pelvarel.maxisgetit.dao.CompanyDetail;
import com.pelvarel.maxisgetit.model.NotificationData;
import com.pelvarel.maxisgetit.ui.activities.FindItDealDetailActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItDealsListActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItGuestLoginActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The deals list, opened by the home screen for a deal-list link (landing code 6). */
@RunWith(RobolectricTestRunner.class)
public class DealsListTest {

	private FindItDealsListActivity screen;
	private ListView list;

	@Before
	public void setUp() {
		AppHost.reset();
		// ten more restaurant deals in the city, so the listing has a second page
		for (int i = 0; i < 10; i++) {
			// Deal 102 is deep-copied, so giving the copies ids 200 to 209 leaves the found deal
			// untouched. The assertions expect 14 deals in all, so 4 match before these 10 are
			// added.
			JsonObject deal = AppHost.server().store.find("deals", "Id", "102").deepCopy();
			deal.addProperty("Id", String.valueOf(200 + i));
			AppHost.server().store.add("deals", deal);
		}
		NotificationData link = new NotificationData();
		link.setLandingScreen(6);
		link.setCatId("12");
		link.setCity("Kuala Lumpur");
		Intent home = new Intent(RuntimeEnvironment.getApplication(), FindItHomeActivity.class);
		home.putExtra("FROM_NOTIFICATION", true);
		home.putExtra("NOTIFICATION_DATA", link);
		// Only the intent the home screen starts is kept, so the list sees exactly the extras the
		// home screen put for landing code 6.
		Robolectric.buildActivity(FindItHomeActivity.class, home).setup();
		Intent next = Deals.next();
		assertEquals(FindItDealsListActivity.class.getName(), next.getComponent().getClassName());
		screen = Robolectric.buildActivity(FindItDealsListActivity.class, next).setup().get();
		list = (ListView) screen.findViewById(R.id.col_company_list);
	}

	/**
	 * Selects the last row, 9 on the first page of 10. The list is laid out in a 480 by 800 frame
	 * so the selection takes effect, and settle then gives the app time to react to reaching the
	 * end.
	 */
	private void scrollToEnd() {
		list.setSelection(list.getAdapter().getCount() - 1);
		list.layout(0, 0, 480, 800);
		AppHost.settle(100);
	}

	@Test
	public void listsTheCategorysDealsAndPagesOn() {
		// The first page holds 10 rows while the header counts 14, and reaching the end loads the
		// other 4.
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("14 Deals found", ((TextView) screen.findViewById(R.id.col_records_found)).getText().toString());
		scrollToEnd();
		AppHost.until(() -> list.getAdapter().getCount() == 14);

		list.performItemClick(null, 0, 0);
		Intent detail = Deals.next();
		assertEquals(FindItDealDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("101", ((CompanyDetail) detail.getParcelableExtra("COMP_DETAIL_DATA")).getId());
	}

	@Test
	public void nextPageOfflineShowsNetworkUnavailable() {
		// With no active network the next page is refused with a dialog, and the first 10 rows
		// stay.
		shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		scrollToEnd();
		assertEquals(screen.getString(R.string.network_unavailable), Deals.dialog());
		assertEquals(10, list.getAdapter().getCount());
	}

	@Test
	public void heartAsksGuestToSignInThenAddsAndRemoves() {
		// setUp signs no one in, so the heart first asks the guest to sign in, and OK leads to
		// guest login. Each press inflates a fresh row view for position 0 from the adapter.
		list.getAdapter().getView(0, null, list).findViewById(R.id.iv_fav).performClick();
		Deals.ok();
		assertEquals(FindItGuestLoginActivity.class.getName(), Deals.next().getComponent().getClassName());

		Deals.signIn();
		list.getAdapter().getView(0, null, list).findViewById(R.id.iv_fav).performClick();
		// Once signed in, the first press makes deal 101 a favourite in both the adapter and the
		// store. The second press asks for confirmation before removing it.
		AppHost.until(() -> ((CompanyDesc) list.getAdapter().getItem(0)).isFavourite());
		assertEquals(1, AppHost.server().store.findAll("favourites", "id", "101").size());
		list.getAdapter().getView(0, null, list).findViewById(R.id.iv_fav).performClick();
		Deals.ok();
		AppHost.until(() -> AppHost.server().store.findAll("favourites", "id", "101").size() == 0);
	}
}
