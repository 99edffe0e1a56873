/*
 * Works a signed-in owner's deal list for company 1 and the form that posts and edits its deals.
 * setUp opens the list and waits for its first rows. The tests filter the list, delete a row, edit
 * deal 103 and post a new deal. The form is always built from the intent the list starts, and its
 * save is checked against the server store.
 */
package com.pelvarel.maxisgetit.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.ui.activities.FindItSMEPostADealActivity;
import com.pelvarel.maxisgetit.ui.activities.myaccount.FindItBusinessUserDealsActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A business owner's deals, opened from the manage-business screen for company 1, and their post and edit form. */
@RunWith(RobolectricTestRunner.class)
public class OwnerDealsTest {

	private FindItBusinessUserDealsActivity screen;
	private ListView list;

	@Before
	public void setUp() {
		AppHost.reset();
		Deals.signIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindItBusinessUserDealsActivity.class);
		intent.putExtra("CompanyID", "1");
		intent.putExtra("UserId", "1001");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		screen = Robolectric.buildActivity(FindItBusinessUserDealsActivity.class, intent).setup().get();
		list = (ListView) screen.findViewById(R.id.business_user_deals_list);
		// The rows arrive only after the company's deals load, so setUp waits for at least one
		// before any test reads them.
		AppHost.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
	}

	/**
	 * Inflates a fresh row view for the position and reads its title, whichever rows the list has
	 * laid out.
	 */
	private String title(int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.deals_title)).getText().toString();
	}

	/**
	 * The categories load after the form starts, so the form is returned only once its category
	 * spinner has an adapter.
	 */
	private FindItSMEPostADealActivity form(Intent intent) {
		FindItSMEPostADealActivity form = Robolectric.buildActivity(FindItSMEPostADealActivity.class, intent).setup().get();
		Spinner categories = (Spinner) form.findViewById(R.id.sp_category_dropdown);
		AppHost.until(() -> categories.getAdapter() != null);
		return form;
	}

	private void type(FindItSMEPostADealActivity form, int id, String text) {
		((TextView) form.findViewById(id)).setText(text);
	}

	@Test
	public void listsActiveThenModeratedDeals() {
		// Unfiltered, the list shows 3 deals with an active one first. Picking entry 1 in the
		// filter dialog that the title opens leaves the single moderated deal.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Two pizzas for one", title(0));
		screen.findViewById(R.id.tv_title).performClick();
		ListView filter = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv);
		filter.performItemClick(null, 1, 1);
		AppHost.until(() -> list.getAdapter().getCount() == 1);
		assertEquals("Birthday cake offer", title(0));
	}

	@Test
	public void deletedDealLeavesTheList() {
		// Row 1 is deal 102. The first OK confirms the delete and the second closes the success
		// message, after which both the row and the stored deal are gone, 3 rows becoming 2.
		list.getAdapter().getView(1, null, list).findViewById(R.id.iv_delete).performClick();
		Deals.ok();
		assertEquals("Deal Deleted Successfully.", Deals.dialog());
		Deals.ok();
		AppHost.until(() -> list.getAdapter().getCount() == 2);
		assertNull(AppHost.server().store.find("deals", "Id", "102"));
	}

	@Test
	public void listOfflineShowsNetworkUnavailable() {
		shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The open screen has already loaded its deals. A second instance is built from the same
		// intent with the network cut, and its own load raises the dialog.
		Robolectric.buildActivity(FindItBusinessUserDealsActivity.class, screen.getIntent()).setup();
		assertEquals(screen.getString(R.string.network_unavailable), Deals.dialog());
	}

	@Test
	public void editedDealIsSavedWithItsImages() {
		// Row 2's edit hands deal 103 to the form as DID. The form fills from the saved deal, with
		// one thumbnail and its title.
		list.getAdapter().getView(2, null, list).findViewById(R.id.iv_edit).performClick();
		Intent edit = Deals.next();
		assertEquals("103", edit.getStringExtra("DID"));
		FindItSMEPostADealActivity form = form(edit);
		ViewGroup thumbnails = (ViewGroup) form.findViewById(R.id.image_container);
		AppHost.until(() -> thumbnails.getChildCount() == 1
				&& "Family set lunch".equals(((TextView) form.findViewById(R.id.et_deal_title)).getText().toString()));
		assertEquals("Weekdays only.", ((TextView) form.findViewById(R.id.et_tnc_desc)).getText().toString());

		// the saved image is replaced by a new one
		thumbnails.getChildAt(0).findViewById(R.id.cross_img).performClick();
		// The bitmap goes straight to the form's upload instead of through the camera or gallery.
		form.uploadImagetoServer(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		AppHost.until(() -> thumbnails.getChildCount() == 1);
		type(form, R.id.et_deal_title, "Family set dinner");
		type(form, R.id.et_deal_desc, "Dinner for four people.");
		// Saving an edit puts the stored deal back to Pending, and its one image must not have id
		// 9.
		form.findViewById(R.id.save_btn).performClick();
		assertEquals("Deal is posted successfully.", Deals.dialog());
		JsonObject deal = AppHost.server().store.find("deals", "Id", "103");
		assertEquals("Family set dinner", deal.get("Title").getAsString());
		assertEquals("Pending", deal.get("Status").getAsString());
		JsonArray images = deal.getAsJsonArray("Images");
		assertEquals(1, images.size());
		assertNotEquals("9", images.get(0).getAsJsonObject().get("Id").getAsString());
	}

	@Test
	public void postedDealNeedsTitleAndImage() {
		// post_deal opens the form with no deal id. Its terms reach the WebView through
		// loadDataWithBaseURL.
		screen.findViewById(R.id.post_deal).performClick();
		FindItSMEPostADealActivity form = form(Deals.next());
		AppHost.until(() -> shadowOf((WebView) form.findViewById(R.id.wv_deal_post_tnc)).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf((WebView) form.findViewById(R.id.wv_deal_post_tnc)).getLastLoadDataWithBaseURL().data.contains("genuine offers"));
		// An empty form is refused for its title. Once the category and texts are filled, it is
		// refused again for having no image.
		form.findViewById(R.id.save_btn).performClick();
		assertEquals("Please enter deal title.", Deals.dialog());
		Deals.ok();

		Spinner categories = (Spinner) form.findViewById(R.id.sp_category_dropdown);
		assertEquals(2, categories.getAdapter().getCount());
		// Entry 1 of the two categories is stored as CatId 30.
		categories.setSelection(1);
		type(form, R.id.et_deal_title, "Shoes for the family");
		type(form, R.id.et_deal_desc, "Any two pairs at a lower price.");
		type(form, R.id.et_tnc_desc, "While stocks last.");
		form.findViewById(R.id.save_btn).performClick();
		assertEquals("Please upload deal image.", Deals.dialog());
		Deals.ok();
		form.uploadImagetoServer(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		AppHost.until(() -> ((ViewGroup) form.findViewById(R.id.image_container)).getChildCount() == 1);
		form.findViewById(R.id.save_btn).performClick();
		assertEquals("Deal is posted successfully.", Deals.dialog());
		// The new deal is tied to company 1 from the screen's CompanyID and to the signed-in user
		// 1001 as its owner.
		List<JsonObject> posted = AppHost.server().store.findAll("deals", "Title", "Shoes for the family");
		assertEquals("30", posted.get(0).get("CatId").getAsString());
		assertEquals("1", posted.get(0).get("Cid").getAsString());
		assertEquals("1001", posted.get(0).get("Owner").getAsString());
	}
}
