/*
 * Tests cover the post-a-deal form's two pickers. A city must be chosen before the locality list
 * for that city can open. Each picker's result intent is handed back to the form by receiveResult.
 * Without a city, tapping the locality field raises a dialog instead of a picker.
 */
package com.pelvarel.maxisgetit.pickers;

import static com.pelvarel.maxisgetit.pickers.CityPickerTest.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.ui.activities.FindItPostADealActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItSelectCityActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItSelectLocalityActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** The locality list of the chosen city (event 22), on the post-a-deal form. */
@RunWith(RobolectricTestRunner.class)
public class LocalityPickerTest {

	@Before
	public void fresh() {
		AppHost.reset();
	}

	@Test
	public void localitiesOfChosenCityPicked() {
		FindItPostADealActivity form = Robolectric.buildActivity(FindItPostADealActivity.class).setup().get();
		form.findViewById(R.id.sp_city).performClick();
		Intent cityIntent = next(FindItSelectCityActivity.class);
		FindItSelectCityActivity cityPicker = Robolectric.buildActivity(FindItSelectCityActivity.class, cityIntent).setup().get();
		ListView cities = (ListView) cityPicker.findViewById(R.id.section_list_view);
		shadowOf(cities).performItemClick(2); // Kuala Lumpur, after Entire Malaysia and Johor Bahru
		// The form must have the city before the locality field can offer its localities.
		shadowOf(form).receiveResult(cityIntent, Activity.RESULT_OK, shadowOf(cityPicker).getResultIntent());

		form.findViewById(R.id.et_locality).performClick();
		Intent localityIntent = next(FindItSelectLocalityActivity.class);
		// The picker receives Kuala Lumpur's three localities.
		assertEquals(Arrays.asList("Ampang", "Bangsar", "Cheras"), localityIntent.getStringArrayListExtra("LOCALITY_LIST"));
		FindItSelectLocalityActivity picker = Robolectric.buildActivity(FindItSelectLocalityActivity.class, localityIntent).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.section_list_view);
		shadowOf(list).performItemClick(0);
		// The picker allows several choices at once; clicking rows 0 and 2 selects Ampang and
		// Cheras.
		shadowOf(list).performItemClick(2);
		picker.findViewById(R.id.done).performClick();
		// The result carries the indices as strings in the order clicked, not the names.
		assertEquals(Arrays.asList("0", "2"), shadowOf(picker).getResultIntent().getStringArrayListExtra("SELECTED_LOCALITIES_INDEX"));
		shadowOf(form).receiveResult(localityIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		// The form joins the chosen names with a comma and no space.
		assertEquals("Ampang,Cheras", ((TextView) form.findViewById(R.id.et_locality)).getText().toString());
	}

	@Test
	public void localitiesWithoutCityRefused() {
		FindItPostADealActivity form = Robolectric.buildActivity(FindItPostADealActivity.class).setup().get();
		form.findViewById(R.id.et_locality).performClick();
		AppHost.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// No picker opens; the form asks for a city in a dialog.
		assertEquals("Please select a city first.", shadowOf(dialog).getMessage().toString());
	}
}
