/*
 * Tests cover choosing a city on the search screen, and the local city table that a delta sync
 * from the server fills. searchScreen builds the search screen for the company listing type. The
 * static next is shared by the other picker tests; it waits for the start of a given screen. The
 * sync point is kept under cityLastUpdated. The tests check that it moves to the server's value
 * after a sync and that a refused sync leaves it alone. Toggling the active network in the
 * ConnectivityManager shadow sends the app offline and back.
 */
package com.pelvarel.maxisgetit.pickers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.ListView;

import com.pelvarel.framework.db.MyApplication;
import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.MaxisStore;
import com.pelvarel.maxisgetit.db.CityTable;
import com.pelvarel.maxisgetit.service.AppSharedPreference;
import com.pelvarel.maxisgetit.ui.activities.FindItSearchActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItSelectCityActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/**
 * The city picker, and the city table the app keeps in step with the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CityPickerTest {

	@Before
	public void fresh() {
		AppHost.reset();
	}

	/**
	 * Waits until a start of the given screen is popped; each poll consumes one start, so starts
	 * of other screens popped on the way are lost. A one-slot array lets the lambda hand the
	 * intent out.
	 */
	static Intent next(Class<?> screen) {
		Application app = RuntimeEnvironment.getApplication();
		final Intent[] next = new Intent[1];
		AppHost.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
				&& screen.getName().equals(next[0].getComponent().getClassName()));
		return next[0];
	}

	@Test
	public void cityPickedOnSearchScreenAndCitiesSynced() {
		Application app = RuntimeEnvironment.getApplication();
		FindItSearchActivity search = searchScreen();
		search.findViewById(R.id.et_city_search).performClick();
		Intent pickerIntent = next(FindItSelectCityActivity.class);
		// The picker receives the three city names in alphabetical order.
		assertEquals(Arrays.asList("Johor Bahru", "Kuala Lumpur", "Penang"), pickerIntent.getSerializableExtra("CITY_LIST"));

		FindItSelectCityActivity picker = Robolectric.buildActivity(FindItSelectCityActivity.class, pickerIntent).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.section_list_view);
		shadowOf(list).populateItems();
		// The list has four rows: one row before the three cities, so index 3 is Penang.
		assertEquals(4, list.getCount());
		shadowOf(list).performItemClick(3);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		shadowOf(search).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals("Penang", ((Button) search.findViewById(R.id.et_city_search)).getText().toString());
		search.findViewById(R.id.iv_findit_search).performClick();
		// The city choice takes effect in the store only on search, and Penang's id is "2".
		assertEquals("2", MaxisStore.getStore(app).getCurrentCityId());

		// the delta since the default sync point fills the local table and moves the sync point
		AppHost.until(() -> AppSharedPreference.getLong("cityLastUpdated", 0, app) == 1600000000L);
		// The table holds one row for each of the three cities in the delta.
		assertEquals(3, new CityTable((MyApplication) MyApplication.getAppContext()).getAllCityData().size());
	}

	@Test
	public void offlineCitiesComeFromLocalTableOnly() {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// The network info is saved first so it can be restored; a null active network makes the
		// app count as offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		searchScreen().findViewById(R.id.et_city_search).performClick();
		AppHost.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Offline, with nothing synced yet, the picker does not open, and a dialog says the
		// network is unavailable.
		assertEquals(app.getString(R.string.network_unavailable), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		shadowOf(connectivity).setActiveNetworkInfo(network);
		searchScreen().findViewById(R.id.et_city_search).performClick();
		next(FindItSelectCityActivity.class);
		// Online, opening the picker runs the sync that fills the table.
		AppHost.until(() -> AppSharedPreference.getLong("cityLastUpdated", 0, app) == 1600000000L);

		shadowOf(connectivity).setActiveNetworkInfo(null);
		searchScreen().findViewById(R.id.et_city_search).performClick();
		assertEquals(Arrays.asList("Johor Bahru", "Kuala Lumpur", "Penang"),
				next(FindItSelectCityActivity.class).getSerializableExtra("CITY_LIST"));
	}

	@Test
	public void refusedSyncKeepsSyncPoint() {
		Application app = RuntimeEnvironment.getApplication();
		// The sync point is set one day (86400 seconds) after now, in seconds: a clock at
		// 1,700,000,000 gives 1,700,086,400.
		long future = System.currentTimeMillis() / 1000 + 86400;
		AppSharedPreference.putLong("cityLastUpdated", future, app);
		searchScreen().findViewById(R.id.et_city_search).performClick();
		next(FindItSelectCityActivity.class);
		// The test gives the sync a second; the server refuses it, so the sync point is kept and
		// no city rows are written.
		AppHost.settle(1000);
		assertEquals(future, AppSharedPreference.getLong("cityLastUpdated", 0, app));
		assertEquals(0, new CityTable((MyApplication) MyApplication.getAppContext()).getAllCityData().size());
	}

	private static FindItSearchActivity searchScreen() {
		Application app = RuntimeEnvironment.getApplication();
		return Robolectric.buildActivity(FindItSearchActivity.class,
				new Intent(app, FindItSearchActivity.class).putExtra("LISTING_TYPE", "company")).setup().get();
	}
}
