/*
 * Tests pick the search screen's area in two ways: by typing into the locality suggestion picker,
 * or by dropping a pin on a map. openPicker fills the fields search, pickerIntent and picker. The
 * tests need all three to hand each screen's result back to the screen that opened it. Robolectric
 * does not route results, so receiveResult is called by hand. Geocoding runs only when runService
 * takes the recorded FetchAddressIntentService start and runs it.
 */
package com.pelvarel.maxisgetit.pickers;

import static com.pelvarel.maxisgetit.pickers.CityPickerTest.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.MaxisStore;
import com.pelvarel.maxisgetit.service.FetchAddressIntentService;
import com.pelvarel.maxisgetit.ui.activities.FindItLocAutoSuggestDropPinActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItSearchActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItSelectLocalityAutoSuggestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The area of the search screen: suggestions as the user types, or a pin dropped on the map. */
@RunWith(RobolectricTestRunner.class)
public class AreaPickerTest {

	@Before
	public void fresh() {
		AppHost.reset();
	}

	/**
	 * These fields are set by openPicker, which each test must call first.
	 */
	private FindItSearchActivity search;
	private Intent pickerIntent;
	private FindItSelectLocalityAutoSuggestActivity picker;

	private void openPicker() {
		Application app = RuntimeEnvironment.getApplication();
		// The current city is set before the search screen is built, so the picker offers that
		// city's localities.
		MaxisStore.getStore(app).setCurrentCityName("Kuala Lumpur");
		MaxisStore.getStore(app).setCurrentCityId("1");
		search = Robolectric.buildActivity(FindItSearchActivity.class,
				new Intent(app, FindItSearchActivity.class).putExtra("LISTING_TYPE", "company")).setup().get();
		// For the company listing type, the area button starts empty and shows the hint Area.
		assertEquals("Area", String.valueOf(((Button) search.findViewById(R.id.et_look_search)).getHint()));
		search.findViewById(R.id.et_look_search).performClick();
		pickerIntent = next(FindItSelectLocalityAutoSuggestActivity.class);
		picker = Robolectric.buildActivity(FindItSelectLocalityAutoSuggestActivity.class, pickerIntent).setup().get();
	}

	@Test
	public void suggestedAreaPicked() {
		openPicker();
		((EditText) picker.findViewById(R.id.search_box)).setText("ch");
		ListView list = (ListView) picker.findViewById(R.id.section_list_view);
		// Suggestions for the typed text arrive asynchronously, so the test waits until the list
		// has rows.
		AppHost.until(() -> list.getAdapter().getCount() > 0);
		// Of the city's localities, only Cheras matches "ch".
		assertEquals(1, list.getAdapter().getCount());
		// Creates the list's item views, so that performItemClick has a row to click.
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(0);
		// The picker's result is handed back by hand, and the search screen stores the area and
		// shows it on the button.
		shadowOf(search).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("Cheras", ((Button) search.findViewById(R.id.et_look_search)).getText().toString());
		assertEquals("Cheras", MaxisStore.getStore(search).getCurrentLocalityName());
	}

	@Test
	public void unknownAreaShowsNotFound() {
		openPicker();
		((EditText) picker.findViewById(R.id.search_box)).setText("zz");
		TextView message = (TextView) picker.findViewById(R.id.txtv);
		// With no match, the screen shows the not-found text in txtv and hides the list.
		AppHost.until(() -> message.getText().toString().equals(picker.getString(R.string.area_not_found)));
		assertEquals(View.VISIBLE, message.getVisibility());
		assertEquals(View.GONE, picker.findViewById(R.id.section_list_view).getVisibility());
	}

	@Test
	public void areaDroppedOnMap() {
		Application app = RuntimeEnvironment.getApplication();
		openPicker();
		picker.findViewById(R.id.drop_pin_button).performClick();
		Intent dropPinIntent = next(FindItLocAutoSuggestDropPinActivity.class);
		FindItLocAutoSuggestDropPinActivity dropPin = Robolectric.buildActivity(FindItLocAutoSuggestDropPinActivity.class, dropPinIntent).setup().get();
		GoogleMap map = ((SupportMapFragment) dropPin.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		// Geocodes the starting position; until this runs, the map has no marker.
		runService(app);
		AppHost.until(() -> map.getMarkers().size() == 1);
		// The single marker is placed at the screen's starting point.
		assertEquals(new LatLng(3.139003, 101.6868554), map.getMarkers().get(0).getPosition());

		// a point far from every locality names nothing: the shown area stays
		TextView shown = (TextView) dropPin.findViewById(R.id.drop_pin_location_txv);
		// Tapping the map asks for the tapped point's address, so runService must run again after
		// every tap.
		map.clickMap(new LatLng(0.5, 100.0));
		runService(app);
		AppHost.until(() -> "You are here".equals(map.getMarkers().get(0).getTitle()));
		// The tapped point names no locality, so the marker only moves while the shown area keeps
		// its earlier value.
		assertEquals("Kuala Lumpur", shown.getText().toString());

		map.clickMap(new LatLng(3.131, 101.671));
		runService(app);
		// A point close to Bangsar names it, and the text changes once geocoding is done.
		AppHost.until(() -> shown.getText().toString().equals("Bangsar"));
		dropPin.findViewById(R.id.done).performClick();
		// Done returns the area as a one-element SELECTED_LOCALITIES list.
		assertEquals(Arrays.asList("Bangsar"), shadowOf(dropPin).getResultIntent().getStringArrayListExtra("SELECTED_LOCALITIES"));

		// The results go back one screen at a time: from the drop-pin screen to the picker, then
		// from the picker to search.
		shadowOf(picker).receiveResult(dropPinIntent, Activity.RESULT_OK, shadowOf(dropPin).getResultIntent());
		shadowOf(search).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("Bangsar", ((Button) search.findViewById(R.id.et_look_search)).getText().toString());
	}

	/** Runs the geocoding the screen asked for (Robolectric starts no service by itself). */
	private static void runService(Application app) {
		// Pops started services until the geocoding one, so any other recorded starts are
		// discarded; if it never started, service becomes null and the loop throws.
		Intent service;
		do {
			service = shadowOf(app).getNextStartedService();
		} while (!FetchAddressIntentService.class.getName().equals(service.getComponent().getClassName()));
		Robolectric.buildService(FetchAddressIntentService.class, service).create().startCommand(0, 1);
	}
}
