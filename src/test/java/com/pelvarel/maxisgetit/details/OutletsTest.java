/*
 * Robolectric tests of a favourite deal's outlets: the deal detail's short outlet list, the paged
 * view-all screen it opens, and the hidden outlet section when the deal has none. The deal helper
 * reaches the detail through the favourites' deal tab, so both tests rely on deal 105 being a
 * favourite of the signed-in user.
 */
package com.pelvarel.maxisgetit.details;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.ui.activities.FindItBusinessDetailActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItDealDetailActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItFavouriteListActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItViewAllOutletsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OutletsTest {

	@Before
	public void fresh() {
		AppHost.reset();
	}

	/** The favourite deal's detail, opened from the favourites' deal tab. */
	private static FindItDealDetailActivity deal() {
		Details.signIn();
		FindItFavouriteListActivity favourites = Details.favourites();
		favourites.findViewById(R.id.tv_search_deal).performClick();
		// Waits for the deal tab's one row before openRow looks for 105.
		AppHost.until(() -> Details.rows(favourites).getAdapter().getCount() == 1);
		return Robolectric.buildActivity(FindItDealDetailActivity.class, Details.openRow(favourites, "105")).setup().get();
	}

	@Test
	public void viewMoreListsEveryOutletPageByPageAndOneOpensItsBusiness() {
		// Adds eleven outlets, 55 to 65, for deal 105. Together with what the store already holds,
		// the view-all screen is expected to reach 12 rows.
		for (int i = 55; i <= 65; i++) {
			JsonObject outlet = new JsonObject();
			outlet.addProperty("deal_id", "105");
			outlet.addProperty("Id", String.valueOf(i));
			outlet.addProperty("Catid", "30");
			outlet.addProperty("Name", "Outlet " + i);
			AppHost.server().store.add("outlets", outlet);
		}
		FindItDealDetailActivity deal = deal();
		ListView shown = (ListView) deal.findViewById(R.id.outlets_list);
		AppHost.until(() -> shown.getAdapter() != null);
		// The detail shows only 3 outlets, and its third row carries the view-more button.
		assertEquals(3, shown.getAdapter().getCount());
		View lastRow = shown.getAdapter().getView(2, null, shown);
		lastRow.findViewById(R.id.viewMore).performClick();

		FindItViewAllOutletsActivity all = Details.next(FindItViewAllOutletsActivity.class);
		ListView list = (ListView) all.findViewById(R.id.outlets_list);
		assertEquals(10, list.getAdapter().getCount());
		// Here, selecting row 9 alone loads the next page, taking 10 rows to 12. Row 11 is outlet
		// 65, so its business opens with ID 65 and category 30.
		list.setSelection(9);
		AppHost.until(() -> list.getAdapter().getCount() == 12);

		shadowOf(list).performItemClick(11);
		Intent business = shadowOf(Details.app()).getNextStartedActivity();
		assertEquals(FindItBusinessDetailActivity.class.getName(), business.getComponent().getClassName());
		assertEquals("65", business.getStringExtra("COMP_ID"));
		assertEquals("30", business.getStringExtra("category_id_key"));
	}

	@Test
	public void aDealWithoutOutletsShowsNone() {
		// Removes outlets one at a time from the list that store.list returns. The loop ends only
		// because that is the store's own list.
		while (AppHost.server().store.list("outlets").size() > 0) {
			AppHost.server().store.list("outlets").remove(0);
		}
		FindItDealDetailActivity deal = deal();
		// Gives the detail's outlet request time to finish before checking that the section is
		// hidden.
		AppHost.settle(500);
		assertEquals(View.GONE, deal.findViewById(R.id.outlets_names).getVisibility());
	}
}
