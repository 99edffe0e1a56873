/*
 * Drives the two suggestion pickers from the screens that launch them. A click on a field, or text
 * typed into it, starts a picker activity, and the test builds that picker from the started
 * intent. It then types into the picker or waits for its suggestions, and clicks a row. Finally it
 * passes the picker's result code and intent back to the launching screen with receiveResult and
 * checks the text that screen shows. CityPickerTest.next is given the expected picker class and
 * yields the intent to build the picker from.
 */
package com.pelvarel.maxisgetit.pickers;

import static com.pelvarel.maxisgetit.pickers.CityPickerTest.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.response.UserDetailResponse;
import com.pelvarel.maxisgetit.ui.activities.FindItAutoSuggestActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItCompanyAutoSuggestActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItEditProfileActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItPostADealActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Company names (event 155) and search keywords (event 86) suggested as the user types. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionTest {

	@Before
	public void fresh() {
		// Runs before every test, so each test starts from the same host state rather than
		// whatever an earlier test left behind.
		AppHost.reset();
	}

	@Test
	public void companyNamePickedForDeal() {
		FindItPostADealActivity form = Robolectric.buildActivity(FindItPostADealActivity.class).setup().get();
		form.findViewById(R.id.tv_company_name_selector).performClick();
		// This intent is needed twice: once to build the picker, and again in receiveResult so the
		// form can match the reply to the request it made.
		Intent intent = next(FindItCompanyAutoSuggestActivity.class);
		FindItCompanyAutoSuggestActivity picker = Robolectric.buildActivity(FindItCompanyAutoSuggestActivity.class, intent).setup().get();
		((EditText) picker.findViewById(R.id.et_search2)).setText("acme n");
		ListView list = (ListView) picker.findViewById(R.id.search_list);
		// The adapter may be absent, or present but empty, until suggestions for "acme n" are in,
		// so both are checked before counting.
		AppHost.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// Exactly one company matches the typed text, so row 0 is the only candidate.
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		// The picker and the form are separately built activities, so the picker's code and data
		// are handed to the form here, and the form then writes the chosen name into its selector.
		shadowOf(form).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("Acme Noodle House", ((TextView) form.findViewById(R.id.tv_company_name_selector)).getText().toString());
	}

	@Test
	public void keywordPickedForProfileSearch() {
		// The profile screen is started with an empty UserDetailResponse under this extra, which
		// is enough for it to set up.
		Intent profileIntent = new Intent(RuntimeEnvironment.getApplication(), FindItEditProfileActivity.class)
				.putExtra("User_detail_Data", new UserDetailResponse());
		FindItEditProfileActivity profile = Robolectric.buildActivity(FindItEditProfileActivity.class, profileIntent).setup().get();
		EditText searchBox = (EditText) profile.findViewById(R.id.search_box);
		// Typing into the profile's search box is what starts the keyword picker; no click is
		// made.
		searchBox.setText("hot");
		Intent intent = next(FindItAutoSuggestActivity.class);
		FindItAutoSuggestActivity picker = Robolectric.buildActivity(FindItAutoSuggestActivity.class, intent).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.search_list);
		// Unlike the company case, the adapter is used without a null check, so this picker must
		// set it during setup.
		AppHost.until(() -> list.getAdapter().getCount() > 0);
		assertEquals("Hotels", list.getAdapter().getItem(0));
		// Row 0 holds the keyword "Hotels"; row 1 is clicked, and its value is what must land in
		// the profile's search box.
		shadowOf(list).performItemClick(1);
		shadowOf(profile).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("Bayview Hotel", searchBox.getText().toString());
	}
}
