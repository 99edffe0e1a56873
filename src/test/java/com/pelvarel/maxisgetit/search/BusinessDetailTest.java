/*
 * Tests the business detail screen against the stub server's seeded store. Most tests reach the
 * detail through a real search and a row click, so the detail gets the row's data as a tap
 * delivers it; two build it from COMP_ID alone. Each test clicks a control and checks the intent
 * it starts, the dialog it shows, or the favourite records the store holds afterwards. Started
 * intents come off the application's queue in order, so each action is followed by next() before
 * the next action; otherwise an assertion reads an intent left over from an earlier action.
 */
package com.pelvarel.maxisgetit.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.CompanyDetail;
import com.pelvarel.maxisgetit.ui.activities.FindItBusinessDetailActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItContactActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItDealDetailActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItDealsListActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItGuestLoginActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItSearchResultActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItSelectCityActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.Store;

/** The business detail, opened from a search result's row. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class BusinessDetailTest {

	// The application whose started-activity queue next() drains.
	private Application app;
	// The stub server's store, used both to seed records before a screen loads and to check what
	// the screen's requests wrote.
	private Store store;

	@Before
	public void setUp() {
		// Reset runs before the store is read, so the test never holds a store reference taken
		// before the reset.
		Fresh.start();
		app = RuntimeEnvironment.getApplication();
		store = AppHost.server().store;
		// the first business has three listed deals in the seed (the deals area's collection)
	}

	/** Searches for the keyword and opens the first row's detail, with its requests answered (images, deals, related). */
	private FindItBusinessDetailActivity openDetail(String keyword) {
		FindItSearchResultActivity results = SearchTest.search(SearchTest.openSearch(), keyword);
		ListView list = (ListView) results.findViewById(R.id.col_company_list);
		AppHost.until(() -> list.getAdapter() != null);
		// A row view is built from the adapter and passed in, so the click does not depend on the
		// list having laid out its children.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		FindItBusinessDetailActivity detail = Robolectric.buildActivity(FindItBusinessDetailActivity.class, next()).setup().get();
		// All three adapters must exist before returning, because the tests read counts from them
		// straight away.
		AppHost.until(() -> ((ViewPager) detail.findViewById(R.id.comp_image_pager)).getAdapter() != null
				&& ((ListView) detail.findViewById(R.id.cd_deals_list)).getAdapter() != null
				&& ((ListView) detail.findViewById(R.id.cd_paid_company_list)).getAdapter() != null);
		return detail;
	}

	/** Taps a heart and waits for the reply, which the screen tells in a toast. */
	private static void favourite(View heart) {
		// The count is taken before the click, so only a toast shown after the click can end the
		// wait; a toast shown earlier cannot satisfy the condition.
		int toasts = ShadowToast.shownToastCount();
		heart.performClick();
		AppHost.until(() -> ShadowToast.shownToastCount() > toasts);
	}

	// getNextStartedActivity removes and returns the oldest queued intent. This retries until one
	// appears, since some starts happen only after a reply. The one-element array lets the lambda
	// hand back the intent it found, because a lambda cannot assign a local variable.
	private Intent next() {
		Intent[] next = new Intent[1];
		AppHost.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return next[0];
	}

	private static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	// Clicks a button of the newest dialog, then calls AppHost.settle(0) before returning, so the
	// caller's checks follow whatever the click set off.
	private static void answer(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		AppHost.settle(0);
	}

	@Test
	public void detailShowsTheBusinessItsImagesDealsAndRelatedBusinesses() {
		// Both reviews are stored for company 1 with an empty user id and a numeric rating, and
		// they are seeded before the detail opens so its reviews request finds them. "Crisp crust"
		// is added second and is the text expected on screen.
		for (String[] review : new String[][] { { "Ali", "Good", "5" }, { "Mei", "Crisp crust", "4" } }) {
			JsonObject record = new JsonObject();
			record.addProperty("id", "1");
			record.addProperty("type", "company");
			record.addProperty("user_id", "");
			record.addProperty("UserName", review[0]);
			record.addProperty("ReviewDesc", review[1]);
			record.addProperty("rating", Integer.parseInt(review[2]));
			store.add("reviews", record);
		}
		FindItBusinessDetailActivity detail = openDetail("pizza place");
		assertEquals("Pizza Place", text(detail.getWindow().getDecorView(), R.id.txt_comp_name));
		// the newest review, and the others on request
		assertEquals("Crisp crust", text(detail.findViewById(R.id.cd_reviews_list), R.id.review_txt_description));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.cd_btn_view_more).getVisibility());
		assertEquals("Wisma Ampang, Jalan Ampang, Ampang, Kuala Lumpur, Selangor 50450", text(detail.getWindow().getDecorView(), R.id.cd_address));
		assertEquals("1.2 km from you", text(detail.getWindow().getDecorView(), R.id.cd_title_distance));
		// RatingBar reports a float, so the comparison uses a tolerance of 0.01.
		assertEquals(4.5f, ((RatingBar) detail.findViewById(R.id.cd_rating_comp)).getRating(), 0.01f);
		LinearLayout attributes = (LinearLayout) detail.findViewById(R.id.agl_value_container);
		// The container's first child holds every attribute in a single comma-joined text.
		assertEquals("Wifi, Parking", ((TextView) attributes.getChildAt(0)).getText().toString());
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.comp_image_pager)).getAdapter().getCount());
		// two of the three deals, and more on request
		assertEquals(2, ((ListView) detail.findViewById(R.id.cd_deals_list)).getAdapter().getCount());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.cd_view_more_deals).getVisibility());
		ListView related = (ListView) detail.findViewById(R.id.cd_paid_company_list);
		assertEquals(2, related.getAdapter().getCount());
		// Related row 0 is Pizza Palace, the business that the later click on this list opens.
		assertEquals("Pizza Palace", text(related.getAdapter().getView(0, null, related), R.id.cl_company_title));

		// The more-deals button opens the full deals list; next() is taken right after, so the
		// queue head is this click's intent.
		detail.findViewById(R.id.cd_view_more_deals).performClick();
		Intent deals = next();
		assertEquals(FindItDealsListActivity.class.getName(), deals.getComponent().getClassName());
		// Opening a related row starts another detail that carries that row's CompanyDetail, not
		// the current page's.
		related.performItemClick(related.getAdapter().getView(0, null, related), 0, 0);
		Intent other = next();
		assertEquals(FindItBusinessDetailActivity.class.getName(), other.getComponent().getClassName());
		assertEquals("Pizza Palace", ((CompanyDetail) other.getParcelableExtra("COMP_DETAIL_DATA")).getTitle());
		ListView dealList = (ListView) detail.findViewById(R.id.cd_deals_list);
		dealList.performItemClick(dealList.getAdapter().getView(0, null, dealList), 0, 0);
		assertEquals(FindItDealDetailActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void callShareMapAndContact() {
		FindItBusinessDetailActivity detail = openDetail("pizza place");
		detail.findViewById(R.id.cd_call_btn).performClick();
		Intent call = next();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		// The detail dials the number with a leading plus.
		assertEquals("tel:+60312345678", call.getDataString());

		detail.findViewById(R.id.cd_share_btn).performClick();
		// The started intent wraps the share intent in EXTRA_INTENT, as a chooser does, so the
		// text is read from the inner intent.
		Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Pizza Place, Jalan Ampang, Kuala Lumpur", share.getStringExtra(Intent.EXTRA_TEXT));

		// GPS is enabled first. The screen may still ask a question before opening the map;
		// isDialogToBeShown reports whether it does, and the positive button accepts it.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		detail.findViewById(R.id.cd_view_on_map).performClick();
		if (detail.isDialogToBeShown()) {
			answer(DialogInterface.BUTTON_POSITIVE);
		}
		// Only the tail of the map URI is compared, so its scheme and host are not pinned by this
		// test.
		assertTrue(next().getDataString().endsWith("?q=3.16%2C101.74(Business%20Location)&z=16"));

		detail.findViewById(R.id.cd_contact_us).performClick();
		Intent contact = next();
		assertEquals(FindItContactActivity.class.getName(), contact.getComponent().getClassName());
		// The contact screen gets the business id under ADVERT_ID, and "1" is the id of the
		// business opened here.
		assertEquals("1", contact.getStringExtra("ADVERT_ID"));
		// the contact screen's answer comes back to the detail (request 1003), which shows it
		shadowOf(detail).receiveResult(contact, Activity.RESULT_OK, new Intent().putExtra("SERVER_MSG", "Sent."));
		// The message comes from the reply's SERVER_MSG extra.
		assertEquals("Sent.", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void aCityPickedOnTheDetailListsTheAreasOfThatCity() {
		FindItBusinessDetailActivity detail = openDetail("pizza place");
		detail.findViewById(R.id.currentCity).performClick();
		Intent cities = next();
		FindItSelectCityActivity picker = Robolectric.buildActivity(FindItSelectCityActivity.class, cities).setup().get();
		ListView names = (ListView) picker.findViewById(R.id.section_list_view);
		// populateItems makes the shadow list create its rows, so performItemClick(3) has a row at
		// that position; position 3 is the Penang entry, as the city assertion shows.
		shadowOf(names).populateItems();
		shadowOf(names).performItemClick(3);
		// RESULT_OK is passed here no matter what code the picker set itself; only the picker's
		// data is taken from it.
		shadowOf(detail).receiveResult(cities, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals("in Penang", text(detail.getWindow().getDecorView(), R.id.currentCity));
		detail.findViewById(R.id.currentLocality).performClick();
		// The localities handed on are Penang's, which shows that the picked city changed the
		// detail's state and not only its label.
		assertEquals(Arrays.asList("Bayan Lepas", "Tanjung Bungah"), next().getSerializableExtra("LOCALITY_LIST"));
	}

	@Test
	public void guestFavouriteAsksToSignIn() {
		FindItBusinessDetailActivity detail = openDetail("pizza place");
		// For a guest, the heart shows a dialog whose positive answer leads to sign-in instead of
		// a save.
		detail.findViewById(R.id.cd_fav_btn).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(FindItGuestLoginActivity.class.getName(), next().getComponent().getClassName());
		// Nothing may have been stored for business 1 on the guest's behalf.
		assertTrue(store.findAll("favourites", "id", "1").isEmpty());
	}

	@Test
	public void favouriteIsAddedThenRemoved() {
		// Signing in before the screen opens makes 1001 the uid on any favourite the page adds.
		Fresh.signIn();
		FindItBusinessDetailActivity detail = openDetail("pizza place");
		favourite(detail.findViewById(R.id.cd_fav_btn));
		// get(0) throws if the add never reached the store, so a missing record fails here.
		JsonObject favourite = store.findAll("favourites", "id", "1").get(0);
		assertEquals("1001", favourite.get("uid").getAsString());
		assertEquals("1", favourite.get("id").getAsString());

		// Tapping the heart on an existing favourite asks for confirmation, and the positive
		// answer removes it.
		detail.findViewById(R.id.cd_fav_btn).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		// Removal is awaited rather than asserted, because the store empties only after the
		// request has been answered.
		AppHost.until(() -> store.findAll("favourites", "id", "1").isEmpty());
	}

	/** A related row's heart acts on that row, and the page's own heart afterwards on the page. */
	@Test
	public void rowFavouriteActsOnTheRow() {
		Fresh.signIn();
		// the favourites seeded for other listings come first
		int seeded = store.objects("favourites").size();
		FindItBusinessDetailActivity detail = openDetail("pizza place");
		ListView related = (ListView) detail.findViewById(R.id.cd_paid_company_list);
		// Row 0 of the related list is business 2; its heart adds a favourite with id "2".
		favourite(related.getAdapter().getView(0, null, related).findViewById(R.id.iv_fav));
		assertEquals(seeded + 1, store.objects("favourites").size());
		// New records follow the seeded ones, so index seeded is this test's first favourite.
		assertEquals("2", store.objects("favourites").get(seeded).get("id").getAsString());
		// The page's own heart then adds id 1, taking the count to seeded + 2; this shows the row
		// tap left the page's own favourite state alone.
		favourite(detail.findViewById(R.id.cd_fav_btn));
		assertEquals(seeded + 2, store.objects("favourites").size());

		// A fresh row view is built, and its heart now asks to remove. With N seeded records, the
		// count goes from N + 2 to N + 1, and index N then holds id "1", the page's favourite.
		related.getAdapter().getView(0, null, related).findViewById(R.id.iv_fav).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		AppHost.until(() -> store.objects("favourites").size() == seeded + 1);
		assertEquals("1", store.objects("favourites").get(seeded).get("id").getAsString());
	}

	@Test
	public void unknownBusinessClosesAfterTheMessage() {
		// The store holds no business 999, so the page's load fails, the communication-failure
		// dialog appears, and its positive answer finishes the activity.
		Intent intent = new Intent(app, FindItBusinessDetailActivity.class).putExtra("COMP_ID", "999");
		FindItBusinessDetailActivity detail = Robolectric.buildActivity(FindItBusinessDetailActivity.class, intent).setup().get();
		AppHost.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertEquals(app.getString(R.string.communication_failure), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(detail.isFinishing());
	}

	/** Opened by id (a map marker, a notification), the page shows a favourite as one: a tap asks to remove it. */
	@Test
	public void detailByIdShowsTheFavourite() {
		Fresh.signIn();
		JsonObject favourite = new JsonObject();
		favourite.addProperty("uid", "1001");
		favourite.addProperty("type", "company");
		favourite.addProperty("id", "1");
		store.add("favourites", favourite);
		Intent intent = new Intent(app, FindItBusinessDetailActivity.class).putExtra("COMP_ID", "1");
		FindItBusinessDetailActivity detail = Robolectric.buildActivity(FindItBusinessDetailActivity.class, intent).setup().get();
		// A non-empty name shows the load by id has been applied before the heart is tapped.
		AppHost.until(() -> text(detail.getWindow().getDecorView(), R.id.txt_comp_name).length() > 0);
		// The seeded favourite matches user 1001 and business 1, so the tap must ask to remove
		// rather than add.
		detail.findViewById(R.id.cd_fav_btn).performClick();
		assertEquals(app.getString(R.string.remove_items_confirmation),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}
}
