/*
 * Posts a deal through the screen that the side drawer's post-a-deal entry starts. fillIn answers
 * the company, city and locality pickers with receiveResult and types the rest. The tests save and
 * read the newest Pending deal back from the server store. They also check the order in which
 * missing fields, terms, happy hours and the network are refused.
 */
package com.pelvarel.maxisgetit.deals;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;


import com.google.gson.JsonObject;
import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.ui.activities.FindItCompanyAutoSuggestActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItHomeActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItPostADealActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItSelectCityActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItSelectLocalityActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Posting a deal, opened from the side drawer's "post a deal". */
@RunWith(RobolectricTestRunner.class)
public class PostDealTest {

	private FindItPostADealActivity screen;

	@Before
	public void setUp() {
		AppHost.reset();
		FindItHomeActivity home = Robolectric.buildActivity(FindItHomeActivity.class).setup().get();
		// The drawer opens from the menu button, and every entry whose label equals the
		// post_a_deal string is clicked. Deals.next then waits for the screen that click starts.
		home.findViewById(R.id.menu_drawer).performClick();
		ListView drawer = (ListView) home.findViewById(R.id.drawer_list_right);
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			if (home.getString(R.string.post_a_deal).equals(drawer.getAdapter().getItem(i))) {
				drawer.performItemClick(null, i, i);
			}
		}
		Intent next = Deals.next();
		assertEquals(FindItPostADealActivity.class.getName(), next.getComponent().getClassName());
		screen = Robolectric.buildActivity(FindItPostADealActivity.class, next).setup().get();
	}

	private void type(int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** The company from the company picker, the place from the city and locality pickers, the poster. */
	private void fillIn() {
		screen.findViewById(R.id.tv_company_name_selector).performClick();
		Intent company = Deals.next();
		assertEquals(FindItCompanyAutoSuggestActivity.class.getName(), company.getComponent().getClassName());
		// receiveResult hands the screen the picker's reply as if the picker had finished. The
		// name's trailing space is one the posted deal is expected to lose.
		shadowOf(screen).receiveResult(company, Activity.RESULT_OK, new Intent().putExtra("COMPANY_NAME", "Satay Corner "));
		type(R.id.et_address, "12 Jalan Ampang");
		screen.findViewById(R.id.sp_city).performClick();
		Intent city = Deals.next();
		assertEquals(FindItSelectCityActivity.class.getName(), city.getComponent().getClassName());
		// The city picker gets the three cities in this order, and CITY_INDEX 1 is Kuala Lumpur's
		// place in that list.
		assertEquals(Arrays.asList("Johor Bahru", "Kuala Lumpur", "Penang"), city.getStringArrayListExtra("CITY_LIST"));
		shadowOf(screen).receiveResult(city, Activity.RESULT_OK,
				new Intent().putExtra("CITY_NAME", "Kuala Lumpur").putExtra("CITY_INDEX", 1));
		screen.findViewById(R.id.et_locality).performClick();
		Intent locality = Deals.next();
		assertEquals(FindItSelectLocalityActivity.class.getName(), locality.getComponent().getClassName());
		// The locality reply carries the names and, as strings, their indexes in the picker:
		// Ampang at "0".
		shadowOf(screen).receiveResult(locality, Activity.RESULT_OK, new Intent()
				.putStringArrayListExtra("SELECTED_LOCALITIES", new ArrayList<String>(Arrays.asList("Ampang")))
				.putStringArrayListExtra("SELECTED_LOCALITIES_INDEX", new ArrayList<String>(Arrays.asList("0"))));
		type(R.id.et_deal_title, "Satay for two");
		type(R.id.epa_name, "Ali");
		type(R.id.epa_email, "ali@example.com");
	}

	/**
	 * Takes the last Pending deal in the store. One Pending deal is seeded, so after a successful
	 * post the tests read the last one as the new deal.
	 */
	private JsonObject posted() {
		List<JsonObject> deals = AppHost.server().store.findAll("deals", "Status", "Pending");
		return deals.get(deals.size() - 1);
	}

	@Test
	public void dealWithAllDetailsIsPosted() {
		fillIn();
		((CheckBox) screen.findViewById(R.id.tv_termncond)).setChecked(true);
		// The terms box must be ticked first. The stored deal keeps the trimmed company name, the
		// chosen locality and the poster's e-mail under PostedBy.
		screen.findViewById(R.id.save_btn).performClick();
		assertEquals("Your Deal is posted successfully.", Deals.dialog());
		JsonObject deal = posted();
		assertEquals("Satay for two", deal.get("Title").getAsString());
		assertEquals("Satay Corner", deal.get("CompanyName").getAsString());
		assertEquals("Ampang", deal.get("Locality").getAsString());
		assertEquals("ali@example.com", deal.getAsJsonObject("PostedBy").get("email").getAsString());
		// OK on the success message leaves RESULT_OK as the screen's result.
		Deals.ok();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}

	@Test
	public void typedCompanyNameIsSuggested() {
		AutoCompleteTextView company = (AutoCompleteTextView) screen.findViewById(R.id.tv_company_name_selector);
		// The lower-case text still suggests Pizza Place, and the wait is for exactly one
		// suggestion.
		company.setText("pizza pl");
		AppHost.until(() -> company.getAdapter().getCount() == 1);
		assertEquals("Pizza Place", company.getAdapter().getItem(0));
	}

	@Test
	public void imageDealNeedsAnUploadedImage() {
		fillIn();
		((CheckBox) screen.findViewById(R.id.tv_termncond)).setChecked(true);
		// dealRadioButton2 picks the deal of an image alone, which a save refuses without an
		// uploaded image.
		screen.findViewById(R.id.dealRadioButton2).performClick();

		// the photo the camera or gallery gives is uploaded
		ViewGroup thumbnails = (ViewGroup) screen.findViewById(R.id.image_container);
		screen.uploadImagetoServer(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		AppHost.until(() -> thumbnails.getChildCount() == 1);
		// its cross deletes it again, and a deal of an image alone needs one
		thumbnails.getChildAt(0).findViewById(R.id.cross_img).performClick();
		// Removing a thumbnail asks for confirmation first, and OK carries out the delete.
		Deals.ok();
		screen.findViewById(R.id.save_btn).performClick();
		assertEquals("Please upload deal image.", Deals.dialog());
		Deals.ok();
		screen.uploadImagetoServer(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		AppHost.until(() -> thumbnails.getChildCount() == 1);
		screen.findViewById(R.id.save_btn).performClick();
		assertEquals("Your Deal is posted successfully.", Deals.dialog());
		assertEquals(1, posted().getAsJsonArray("Images").size());
	}

	@Test
	public void missingFieldsAndTermsAreRefusedAndOfflineIsReported() {
		// Save checks in this order: the company name, then the ticked terms, then a start time
		// (only while happy hours is ticked), then the network.
		screen.findViewById(R.id.save_btn).performClick();
		assertEquals(screen.getString(R.string.enter_company_name), Deals.dialog());
		Deals.ok();
		fillIn();
		screen.findViewById(R.id.save_btn).performClick();
		assertEquals(screen.getString(R.string.tnc_prompt), Deals.dialog());
		Deals.ok();
		((CheckBox) screen.findViewById(R.id.cb_happy_hrs)).setChecked(true);
		screen.findViewById(R.id.save_btn).performClick();
		assertEquals("Please select start time.", Deals.dialog());
		Deals.ok();
		((CheckBox) screen.findViewById(R.id.cb_happy_hrs)).setChecked(false);
		((CheckBox) screen.findViewById(R.id.tv_termncond)).setChecked(true);
		// Offline, the save is refused before anything is posted, so the store keeps only its one
		// Pending deal.
		shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		screen.findViewById(R.id.save_btn).performClick();
		assertEquals(screen.getString(R.string.network_unavailable), Deals.dialog());
		assertEquals(1, AppHost.server().store.findAll("deals", "Status", "Pending").size()); // the seeded one
	}
}
