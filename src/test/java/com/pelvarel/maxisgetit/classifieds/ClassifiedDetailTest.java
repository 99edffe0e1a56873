/*
 * Tests the classified detail screen. It is opened from a notification by ad id, and openAd waits
 * until the fetched detail has filled its related-ads list. Each test starts from Ads.reset; the
 * favourite tests add Ads.signIn. The tests tap the screen's buttons and read the started intents
 * through Ads.started. They check the favourites, visitor counts and other changes on the stub
 * store through Ads.store.
 */
package com.pelvarel.maxisgetit.classifieds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.ui.activities.FindItClassifiedDetailActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItContactActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItGuestLoginActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItReportErrorActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItSelectCityActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItSelectLocalityActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItTermsAndConditionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The ad detail: what it shows and fetches, favourites, contact, report, share and safety tips. */
@RunWith(RobolectricTestRunner.class)
public class ClassifiedDetailTest {

	@Before
	public void setUp() {
		Ads.reset();
	}

	/** Opens the ad as a notification does (by id) and waits for the detail its fetch fills in and its related ads. */
	static Activity openAd(String id) {
		Activity screen = Ads.open(Ads.fromNotification(4, id, "", FindItClassifiedDetailActivity.class));
		// The paid-company list gets an adapter only once the screen's content has loaded, so it
		// is used as the sign that loading is done.
		AppHost.until(() -> list(screen, R.id.cd_paid_company_list).getAdapter() != null);
		return screen;
	}

	static ListView list(Activity screen, int id) {
		return (ListView) screen.findViewById(id);
	}

	static int rows(Activity screen, int id) {
		// A list with no adapter counts as 0 rows, so the method can be polled before loading
		// ends.
		return list(screen, id).getAdapter() == null ? 0 : list(screen, id).getAdapter().getCount();
	}

	/** The favourites of the ad 503 (the seed has others). */
	static List<JsonObject> favourites() {
		// Filtering on id 503 keeps the seeded favourites of other ads out of the counts.
		return Ads.store().findAll("favourites", "id", "503");
	}

	@Test
	public void notificationOpensAdWithItsListsVisitAndSafetyTips() {
		Activity screen = openAd("501");
		assertEquals("Toyota Vios 2015", Ads.text(screen, R.id.txt_comp_name));
		// The screen shows 3 visitors, and the store's VisitorCount later reaches 4, so opening
		// the ad records a visit on the server.
		assertEquals("3 Visitors", Ads.text(screen, R.id.cd_title_distance));
		assertEquals("View all ads by Test User", Ads.text(screen, R.id.cd_txv_deals_list_title));
		AppHost.until(() -> rows(screen, R.id.cd_deals_list) == 1);
		assertEquals(2, rows(screen, R.id.cd_paid_company_list));
		// With the 2 related rows asserted above, the view-more link stays hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.cd_view_more_paid_company).getVisibility());
		AppHost.until(() -> Ads.store().find("classifieds", "Id", "501").get("VisitorCount").getAsInt() == 4);

		// The tap is repeated inside until because the tips text may not have arrived yet. Each
		// try takes the next terms screen started, and the loop stops once TnC_Data is not empty.
		final Intent[] tips = new Intent[1];
		AppHost.until(() -> {
			Ads.click(screen, R.id.safety_tips_tv);
			tips[0] = Ads.started(FindItTermsAndConditionActivity.class);
			return !tips[0].getStringExtra("TnC_Data").isEmpty();
		});
		assertEquals(3, tips[0].getIntExtra("TNC_FROM", 0));
		assertTrue(tips[0].getStringExtra("TnC_Data").contains("public place"));
	}

	@Test
	public void aCityPickedOnTheAdListsTheAreasOfThatCity() {
		Activity screen = openAd("501");
		Ads.click(screen, R.id.currentCity);
		Intent cities = Ads.started(FindItSelectCityActivity.class);
		FindItSelectCityActivity picker = Ads.open(FindItSelectCityActivity.class, cities);
		ListView names = list(picker, R.id.section_list_view);
		// populateItems lays out the list rows so that the click at position 3 reaches a real row.
		shadowOf(names).populateItems();
		shadowOf(names).performItemClick(3);
		// The picker's result intent is delivered back to the detail screen under the cities
		// request, as if the picker had finished.
		shadowOf(screen).receiveResult(cities, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals("in Penang", Ads.text(screen, R.id.currentCity));
		Ads.click(screen, R.id.currentLocality);
		// The locality picker now lists only the areas of the picked city, Penang.
		assertEquals(Arrays.asList("Bayan Lepas", "Tanjung Bungah"),
				Ads.started(FindItSelectLocalityActivity.class).getSerializableExtra("LOCALITY_LIST"));
	}

	@Test
	public void contactReportAndShareCarryTheAd() {
		Activity screen = openAd("503");
		Ads.click(screen, R.id.cd_contact_us);
		Intent contact = Ads.started(FindItContactActivity.class);
		assertEquals("503", contact.getStringExtra("ADVERT_ID"));
		assertEquals("classified", contact.getStringExtra("RECORD_TYPE"));
		assertEquals("Ali Motors", contact.getStringExtra("TITLE"));
		assertEquals("60198765432", contact.getStringExtra("CONTACT_NO"));
		Ads.click(screen, R.id.cd_report_error);
		assertEquals("classified", Ads.started(FindItReportErrorActivity.class).getStringExtra("LISTING_TYPE"));
		Ads.click(screen, R.id.cd_share_btn);
		// Share starts a chooser, and the intent it wraps in EXTRA_INTENT carries the title and
		// the price.
		Intent share = org.robolectric.Shadows.shadowOf(Ads.app()).getNextStartedActivity();
		Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Toyota Camry 2010 - 39000 RM", sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void signedInUserAddsAndRemovesFavourite() {
		Ads.signIn();
		Activity screen = openAd("503");
		Ads.click(screen, R.id.cd_fav_btn);
		// the reply has come back when the screen says so
		AppHost.until(() -> screen.getString(R.string.classified_add_to_fav).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, favourites().size());
		assertEquals("503", favourites().get(0).get("id").getAsString());
		assertEquals("classified", favourites().get(0).get("type").getAsString());
		// A second tap on a favourite ad asks for confirmation. OK removes the favourite, which
		// the store shows as empty.
		Ads.dialogAfter(() -> Ads.click(screen, R.id.cd_fav_btn));
		Ads.confirm();
		AppHost.until(() -> favourites().isEmpty());
	}

	@Test
	public void favouriteAdOpenedByIdShowsItIsAFavourite() {
		Ads.signIn();
		Activity first = openAd("503");
		Ads.click(first, R.id.cd_fav_btn);
		AppHost.until(() -> favourites().size() == 1);
		// The second screen learns the favourite state from its own fetch, so a tap there asks to
		// remove the favourite.
		Activity again = openAd("503");
		assertEquals(again.getString(R.string.remove_items_confirmation), Ads.dialogAfter(() -> Ads.click(again, R.id.cd_fav_btn)));
	}

	@Test
	public void guestFavouriteAsksToSignIn() {
		Activity screen = openAd("503");
		// A guest's tap asks them to sign in, OK opens the guest login, and nothing reaches the
		// store.
		assertEquals(screen.getString(R.string.cd_msg_add_to_fav), Ads.dialogAfter(() -> Ads.click(screen, R.id.cd_fav_btn)));
		Ads.confirm();
		Ads.started(FindItGuestLoginActivity.class);
		assertTrue(favourites().isEmpty());
	}

	@Test
	public void offlineDetailShowsNetworkUnavailable() {
		Ads.offline();
		Activity byId = Ads.open(Ads.fromNotification(4, "501", "", FindItClassifiedDetailActivity.class));
		// The test waits for any dialog and only then reads its message.
		AppHost.until(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(byId.getString(R.string.network_unavailable),
				String.valueOf(org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
	}
}
