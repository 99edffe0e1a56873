/*
 * Robolectric tests of the favourites screen against the stub server's store, with a fresh app per
 * test. Each test signs in, opens the screen through Details and reads the rows back as
 * comma-joined IDs. Together they cover the per-tab lists, paging on scroll, removal by long press
 * (also after a cancelled checkbox delete), the empty-user dialog, and reaching the screen from
 * another screen.
 */
package com.pelvarel.maxisgetit.details;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.CompanyDesc;
import com.pelvarel.maxisgetit.dao.CompanyDetail;
import com.pelvarel.maxisgetit.dao.MaxisStore;
import com.pelvarel.maxisgetit.ui.activities.FindItBusinessDetailActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItFavouriteListActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItHelpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	@Before
	public void fresh() {
		// Resets the app and stub server before each test, so store edits such as removed
		// favourites do not carry into the next test.
		AppHost.reset();
	}

	/**
	 * Joins the adapter's row IDs with commas: rows 5 and 6 give "5,6". A null or empty adapter
	 * gives the empty string, so the result can be polled before the list loads.
	 */
	private static String ids(ListView list) {
		StringBuilder ids = new StringBuilder();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			ids.append(i == 0 ? "" : ",").append(((CompanyDesc) adapter.getItem(i)).getId());
		}
		return ids.toString();
	}

	@Test
	public void eachTabListsTheUsersFavouritesAndARowOpensItsDetail() {
		Details.signIn();
		FindItFavouriteListActivity favourites = Details.favourites();
		ListView list = Details.rows(favourites);
		assertEquals("5,6", ids(list));
		// Switching tabs refills the same ListView, so the checks poll the reused list for the
		// deal tab's single row 105 and the classified tab's single row 502.
		favourites.findViewById(R.id.tv_search_deal).performClick();
		AppHost.until(() -> ids(list).equals("105"));
		favourites.findViewById(R.id.tv_search_classified).performClick();
		AppHost.until(() -> ids(list).equals("502"));
		favourites.findViewById(R.id.tv_search_business).performClick();
		// Going back to the business tab lets openRow find row "6" again; the started intent must
		// target the business detail and carry that company's parcel.
		Intent detail = Details.openRow(favourites, "6");
		assertEquals(FindItBusinessDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("6", ((CompanyDetail) detail.getParcelableExtra("COMP_DETAIL_DATA")).getId());
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPage() {
		Store store = AppHost.server().store;
		// Adds ten more company favourites, 61 to 70, for uid 1001, each with a matching business.
		// The user then has 12, of which the first page shows 10.
		for (int i = 61; i <= 70; i++) {
			JsonObject business = new JsonObject();
			business.addProperty("Id", String.valueOf(i));
			business.addProperty("CatId", "12");
			business.addProperty("Title", "Shop " + i);
			store.add("businesses", business);
			JsonObject favourite = new JsonObject();
			favourite.addProperty("uid", "1001");
			favourite.addProperty("id", String.valueOf(i));
			favourite.addProperty("cat_id", "12");
			favourite.addProperty("type", "company");
			store.add("favourites", favourite);
		}
		Details.signIn();
		FindItFavouriteListActivity favourites = Details.favourites();
		ListView list = Details.rows(favourites);
		assertEquals(10, list.getAdapter().getCount());
		// Selecting row 9 and reporting the idle scroll state (0) by hand stands for reaching the
		// end. The second page adds the last 2, making 12, and index 11 is expected to hold "6".
		list.setSelection(9);
		AppHost.settle(100);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, 0);
		AppHost.until(() -> list.getAdapter().getCount() == 12);
		assertEquals("6", ((CompanyDesc) list.getAdapter().getItem(11)).getId());
	}

	@Test
	public void aLongPressRemovesTheFavouriteAndReloads() {
		Details.signIn();
		FindItFavouriteListActivity favourites = Details.favourites();
		ListView list = Details.rows(favourites);
		// Long-pressing row 0 (business 5) and confirming deletes it on the server, leaving one
		// company favourite, and the screen reloads to show only "6".
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		Details.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.until(() -> AppHost.server().store.findAll("favourites", "type", "company").size() == 1);
		AppHost.until(() -> ids(Details.rows(favourites)).equals("6"));
	}

	@Test
	public void aLongPressAfterACancelledDeleteRemovesOnlyThePressedRow() {
		Details.signIn();
		FindItFavouriteListActivity favourites = Details.favourites();
		ListView list = Details.rows(favourites);
		// Ticks row 0's checkbox and then cancels the bulk delete. The long press that follows, on
		// row 1, must delete only business 6 and not the ticked row 5 as well.
		list.getAdapter().getView(0, null, list).findViewById(R.id.checkbox).performClick();
		favourites.findViewById(R.id.fav_company_delete_btn).performClick();
		Details.dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		Details.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.until(() -> ids(Details.rows(favourites)).equals("5"));
		// The server's only remaining company favourite must be 5, which shows the cancelled
		// selection was not sent.
		assertEquals("5", AppHost.server().store.findAll("favourites", "type", "company").get(0).get("id").getAsString());
	}

	@Test
	public void aUserWithoutFavouritesGetsTheEmptyListAndNoResult() {
		Details.signIn();
		// Switching to user 1002, who has no favourites, before the screen opens makes it show the
		// no-result dialog and an empty adapter.
		MaxisStore.getStore(Details.app()).setUserID("1002");
		FindItFavouriteListActivity favourites = Details.favourites();
		assertEquals(favourites.getString(R.string.no_result_found), Details.dialogText());
		assertEquals(0, Details.rows(favourites).getAdapter().getCount());
	}

	@Test
	public void theDrawerOfAScreenThatTakesOnlyItsOwnRepliesOpensThemToo() {
		Details.signIn();
		// Opening the favourites by way of the help screen must still list the user's 5 and 6.
		assertEquals("5,6", ids(Details.rows(Details.favourites(FindItHelpActivity.class))));
	}
}
