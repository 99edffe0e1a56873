/*
 * Checks the icons on the rows of a "pizza" search. Each test reaches the results through
 * SearchTest's helpers, and icon() builds a fresh row view from the adapter to click. The test
 * then reads the intent that started, the dialog shown, or what the stub server stored.
 * searchPizza sets the list field, so it must run before icon(). Favourite changes are checked
 * both on the adapter item's flag and in the store.
 */
package com.pelvarel.maxisgetit.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.CompanyDesc;
import com.pelvarel.maxisgetit.ui.activities.FindItDealDetailActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItDealsListActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItGuestLoginActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItSearchResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** The actions of a business row in the search results: call, share, map, deals, favourite. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class ResultRowTest {

	private Application app;
	private Store store;
	// Set by searchPizza and read by icon(); it stays null until a search has run.
	private ListView list;

	@Before
	public void setUp() {
		Fresh.start();
		app = RuntimeEnvironment.getApplication();
		store = AppHost.server().store;
	}

	// Adds an approved deal in category "30" for the given company, titled from its id, for
	// example "Deal 111".
	private void addDeal(String id, String companyId) {
		JsonObject deal = new JsonObject();
		deal.addProperty("Id", id);
		deal.addProperty("Cid", companyId);
		deal.addProperty("CatId", "30");
		deal.addProperty("Title", "Deal " + id);
		deal.addProperty("Status", "Approved");
		store.add("deals", deal);
	}

	/** The rows of a search for "pizza": Pizza Place, then Pizza Palace. */
	private FindItSearchResultActivity searchPizza() {
		FindItSearchResultActivity results = SearchTest.search(SearchTest.openSearch(), "pizza");
		list = (ListView) results.findViewById(R.id.col_company_list);
		AppHost.until(() -> list.getAdapter() != null);
		return results;
	}

	private View icon(int row, int id) {
		// A new row is built on every call, so each click acts on freshly bound data rather than
		// on a view kept from an earlier call.
		return list.getAdapter().getView(row, null, list).findViewById(id);
	}

	// Retries until the queue yields an intent; the array carries the lambda's result out.
	private Intent next() {
		Intent[] next = new Intent[1];
		AppHost.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	// Clicks a button of the newest dialog, then calls AppHost.settle(0) so its effects precede
	// the caller's checks.
	private static void answer(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		AppHost.settle(0);
	}

	@Test
	public void callShareAndMap() {
		searchPizza();
		icon(0, R.id.iv_contact).performClick();
		// The row dials without the leading plus that the detail screen uses.
		assertEquals("tel:60312345678", next().getDataString());
		icon(0, R.id.iv_share).performClick();
		assertEquals("Pizza Place, Jalan Ampang, Kuala Lumpur",
				next().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// On row 1, Pizza Palace, the distance text is the control that opens the map.
		icon(1, R.id.cl_comp_distance).performClick();
		// A question may come before the map opens; it is accepted only if the newest dialog is an
		// AlertDialog.
		if (ShadowDialog.getLatestDialog() instanceof AlertDialog) {
			answer(DialogInterface.BUTTON_POSITIVE);
		}
		// contains is used, so only the encoded location and label are pinned.
		assertTrue(next().getDataString().contains("3.1%2C101.72(Business%20Location)"));
	}

	/** A business with one deal opens it; one with several lists them. */
	@Test
	public void dealIconOpensTheDealOrTheDeals() {
		// Business 1 gets two deals and business 2 gets one, both before the search so the rows
		// carry them. Row 0 should therefore open the deals list, and row 1 the single deal.
		addDeal("111", "1");
		addDeal("112", "1");
		addDeal("201", "2");
		searchPizza();
		icon(0, R.id.iv_deal).performClick();
		Intent deals = next();
		assertEquals(FindItDealsListActivity.class.getName(), deals.getComponent().getClassName());
		icon(1, R.id.iv_deal).performClick();
		Intent deal = next();
		assertEquals(FindItDealDetailActivity.class.getName(), deal.getComponent().getClassName());
	}

	@Test
	public void guestFavouriteAsksToSignIn() {
		searchPizza();
		// As a guest, the heart's dialog leads to sign-in once accepted.
		icon(0, R.id.iv_fav).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(FindItGuestLoginActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void favouriteIsAddedThenRemoved() {
		Fresh.signIn();
		searchPizza();
		icon(1, R.id.iv_fav).performClick();
		// Row 1 is business 2. The wait is on the adapter item's flag, and the store is checked
		// only after it.
		AppHost.until(() -> ((CompanyDesc) list.getAdapter().getItem(1)).isFavourite());
		assertEquals("1001", store.findAll("favourites", "id", "2").get(0).get("uid").getAsString());
		// A second tap on the favourite asks to confirm removal, and the positive answer clears
		// both the flag and the record.
		icon(1, R.id.iv_fav).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		AppHost.until(() -> !((CompanyDesc) list.getAdapter().getItem(1)).isFavourite());
		assertTrue(store.findAll("favourites", "id", "2").isEmpty());
	}
}
