/*
 * Tests My classifieds, the signed-in user's ads, reached from the side drawer. The screen lists
 * one status at a time, chosen with a spinner, and pages by 10 rows. open waits for either the
 * list or the no-result text. status switches the spinner and waits until every row shows the
 * wanted status. act taps a row's button, confirms, and waits for the ad to leave the list. The
 * tests check the store's Status field, or the ad's removal, after each action.
 */
package com.pelvarel.maxisgetit.classifieds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.ui.activities.myaccount.FindItManageMyClassifiedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** My classifieds: the ads of the signed-in user by status, with paging, and what can be done with them. */
@RunWith(RobolectricTestRunner.class)
public class ManageMyClassifiedsTest {

	@Before
	public void setUp() {
		Ads.reset();
		Ads.signIn();
	}

	/** Opens the screen from the side drawer and waits for the active ads. */
	static Activity open() {
		Activity screen = Ads.open(Ads.fromDrawer(R.string.acc_my_classified, FindItManageMyClassifiedActivity.class));
		// The no-result text is also accepted, so the offline test gets a screen back.
		AppHost.until(() -> rows(screen).getAdapter() != null || shown(screen, R.id.no_result_found));
		return screen;
	}

	static ListView rows(Activity screen) {
		return (ListView) screen.findViewById(R.id.expnandable_manage_classified);
	}

	static boolean shown(Activity screen, int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static List<String> titles(Activity screen) {
		return column(screen, R.id.tv_title);
	}

	static List<String> column(Activity screen, int id) {
		ListView list = rows(screen);
		List<String> texts = new ArrayList<String>();
		// A list with no adapter yields no texts.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// getView builds each row so that its text views can be read without a layout pass.
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return texts;
	}

	/** Shows the ads of another status (spinner position) and waits for them. */
	static void status(Activity screen, int position, String status) {
		((Spinner) screen.findViewById(R.id.SpinnerCustom)).setSelection(position);
		// idle runs the selection callback posted to the main looper. The wait then requires rows
		// and all of them of the new status, so leftover rows of the previous status do not pass.
		shadowOf(Looper.getMainLooper()).idle();
		AppHost.until(() -> !column(screen, R.id.tv_status).isEmpty()
				&& column(screen, R.id.tv_status).stream().allMatch(status::equals));
	}

	/** Taps a button of a row, confirms, and returns the message shown when the action is done (the ad leaves the list). */
	static String act(Activity screen, String title, int button) {
		ListView list = rows(screen);
		int row = titles(screen).indexOf(title);
		// The first dialog is the confirmation question, whose text is dropped. Confirming runs
		// the action, and the second dialog holds the result message.
		Ads.dialogAfter(() -> list.getAdapter().getView(row, null, list).findViewById(button).performClick());
		String done = Ads.dialogAfter(Ads::confirm);
		AppHost.until(() -> !titles(screen).contains(title));
		return done;
	}

	static String status(String id) {
		return Ads.store().find("classifieds", "Id", id).get("Status").getAsString();
	}

	@Test
	public void drawerOpensActiveAdsAndPagesOnAtTheEnd() {
		for (int i = 0; i < 11; i++) {
			// Eleven active copies of ad 502, Car 601 to Car 611, make 13 active ads. That is 10
			// on the first page and 3 on the next, the last being Car 611.
			Ads.copyAd("502", String.valueOf(601 + i), "Car " + (601 + i));
		}
		Activity screen = open();
		assertEquals(10, titles(screen).size());
		assertEquals("Toyota Vios 2015", titles(screen).get(0));
		rows(screen).setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		AppHost.until(() -> rows(screen).getAdapter().getCount() == 13);
		assertEquals("Car 611", titles(screen).get(12));
	}

	@Test
	public void stopStartRepostAndDeleteChangeTheAds() {
		Activity screen = open();
		// After ad 501 stops, only Honda City 2012 is left among the active ads.
		assertEquals("Ad(s) stopped successfully.", act(screen, "Toyota Vios 2015", R.id.tv_stop_btn));
		assertEquals("stop", status("501"));
		assertEquals("[Honda City 2012]", titles(screen).toString());

		// Spinner positions 4, 3 and 1 show the stopped, expired and pending ads, as the
		// waited-for statuses confirm.
		status(screen, 4, "stop");
		assertEquals("Ad(s) started successfully.", act(screen, "Yamaha 135LC", R.id.tv_start_btn));
		assertEquals("active", status("505"));
		status(screen, 3, "expired");
		assertEquals("Ad(s) reposted successfully.", act(screen, "Honda Wave 2014", R.id.tv_repost_btn));
		assertEquals("active", status("506"));
		status(screen, 1, "pending");
		assertEquals("Ad(s) deleted successfully.", act(screen, "Room near LRT", R.id.tv_delete_btn));
		assertNull(Ads.store().find("classifieds", "Id", "504"));
	}

	@Test
	public void selectAllStopsEveryLoadedAd() {
		Activity screen = open();
		Ads.click(screen, R.id.selectall);
		// Select all followed by stop shows the result message at once, and both active ads of the
		// first page stop.
		assertEquals("Ad(s) stopped successfully.", Ads.dialogAfter(() -> Ads.click(screen, R.id.stop_btn)));
		assertEquals("stop", status("501"));
		assertEquals("stop", status("502"));
	}

	@Test
	public void selectAllAfterPagingStopsTheAdsOfEveryPage() {
		for (int i = 0; i < 11; i++) {
			Ads.copyAd("502", String.valueOf(601 + i), "Car " + (601 + i));
		}
		Activity screen = open();
		rows(screen).setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		AppHost.until(() -> rows(screen).getAdapter().getCount() == 13);
		// After paging, select all also covers ad 611 from the second page.
		Ads.click(screen, R.id.selectall);
		assertEquals("Ad(s) stopped successfully.", Ads.dialogAfter(() -> Ads.click(screen, R.id.stop_btn)));
		assertEquals("stop", status("501"));
		assertEquals("stop", status("611"));
	}

	@Test
	public void startOverTheCategoryLimitIsRefused() {
		// Five active copies of ad 506 put ad 505 over the per-category limit, so starting it
		// shows the refusal and it stays stopped.
		for (int i = 0; i < 5; i++) {
			Ads.copyAd("506", String.valueOf(701 + i), "Bike " + i).addProperty("Status", "active");
		}
		Activity screen = open();
		status(screen, 4, "stop");
		ListView list = rows(screen);
		Ads.dialogAfter(() -> list.getAdapter().getView(0, null, list).findViewById(R.id.tv_start_btn).performClick());
		assertEquals("Active Classified Per Category limit exceeded.", Ads.dialogAfter(Ads::confirm));
		assertEquals("stop", status("505"));
	}

	@Test
	public void offlineFirstPageShowsNoAds() {
		// Offline, the first page fails and the no-result text shows instead of a list.
		Ads.offline();
		Activity screen = open();
		assertEquals("No Active Ads Available.", Ads.text(screen, R.id.no_result_found));
	}
}
