/*
 * Robolectric tests of the company-details edit screen of business 1, opened via the manage
 * screen. That screen builds its attribute sections at run time inside `layout_main`. The tests
 * edit contact fields and attribute dropdowns or text fields, save, and compare the results with
 * the store's "ownedCompanies" and "companyAttributes" entries. They also check refusals of bad
 * input and the need-assistance screen reached from the address link. The spinner shadows make
 * dependent dropdowns behave as the tests expect when a selection is set in code.
 */
package com.pelvarel.maxisgetit.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.ui.activities.myaccount.FindItEditCompanyDetails;
import com.pelvarel.maxisgetit.ui.activities.myaccount.FindItManageBusinessActivity;
import com.pelvarel.maxisgetit.ui.activities.myaccount.FindItNeedAssistanceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Both shadows are registered so that AbsSpinner and Spinner report a code-set selection at
 * layout. The dependent-dropdown waits depend on this.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { DeviceSpinner.class, DeviceSpinner.OfSpinner.class })
public class EditCompanyTest {

	@Before
	public void owner() {
		Owner.signIn();
	}

	// Waits until `layout_main` has children, meaning the attribute sections have been built from
	// the loaded data.
	static FindItEditCompanyDetails edit() {
		FindItManageBusinessActivity manage = ManageBusinessTest.manage();
		ManageBusinessTest.tap(manage, R.id.tv_edit_comp);
		FindItEditCompanyDetails edit = Owner.start(FindItEditCompanyDetails.class,
				Owner.next(manage, FindItEditCompanyDetails.class));
		AppHost.until(() -> ((ViewGroup) edit.findViewById(R.id.layout_main)).getChildCount() > 0);
		return edit;
	}

	// Reads the stored selected values of one selector in the first category of company "1". In
	// these tests selector 0 is the cuisine, 1 the dish and 3 the speciality.
	private static JsonArray selected(int selector) {
		return Owner.store().find("companyAttributes", "cid", "1").getAsJsonArray("Category").get(0).getAsJsonObject()
				.getAsJsonArray("Selector").get(selector).getAsJsonObject().getAsJsonObject("SelectedValues").getAsJsonArray("Value");
	}

	@Test
	public void changedContactAndAttributesAreSaved() {
		FindItEditCompanyDetails edit = edit();
		EditText mobile = (EditText) edit.findViewById(R.id.et_mobile);
		// The mobile is shown without the "60" that is stored in front of it.
		assertEquals("123456789", mobile.getText().toString());
		Owner.type(edit, R.id.et_name, "Aminah binti Yusof");
		mobile.setText("198765432");
		// the category section opens; its dependent dropdown keeps its saved value
		LinearLayout main = (LinearLayout) edit.findViewById(R.id.layout_main);
		// The last two children of `layout_main` are the category section's header and its table.
		// Clicking the header opens the table.
		View header = main.getChildAt(main.getChildCount() - 2);
		header.performClick();
		ViewGroup table = (ViewGroup) main.getChildAt(main.getChildCount() - 1);
		// Row 1 of the table is the dish dropdown and row 3 the speciality text field.
		Spinner dish = (Spinner) table.getChildAt(1).findViewById(R.id.category_sp);
		AppHost.until(() -> "Pad Thai".equals(dish.getSelectedItem()));
		EditText speciality = (EditText) table.getChildAt(3).findViewById(R.id.category_edt);
		assertEquals("Seafood", speciality.getText().toString());
		speciality.setText("Seafood and noodles");
		edit.findViewById(R.id.button_save).performClick();
		assertEquals("Your Company Details changes have been saved successfully.", Owner.dialog());
		JsonObject company = Owner.store().find("ownedCompanies", "Id", "1");
		assertEquals("Aminah binti Yusof", company.get("Name").getAsString());
		// The new mobile is saved with "60" in front, the untouched phone keeps its value, and the
		// dish keeps "Pad Thai".
		assertEquals("60198765432", company.get("Mobile").getAsString());
		assertEquals("60312345678", company.get("Phone").getAsString());
		assertEquals("Seafood and noodles", selected(3).get(0).getAsString());
		assertEquals("Pad Thai", selected(1).get(0).getAsString());
		Owner.ok();
		assertTrue(edit.isFinishing());
	}

	@Test
	public void anotherCuisineBringsItsDishes() {
		FindItEditCompanyDetails edit = edit();
		LinearLayout main = (LinearLayout) edit.findViewById(R.id.layout_main);
		main.getChildAt(main.getChildCount() - 2).performClick();
		ViewGroup table = (ViewGroup) main.getChildAt(main.getChildCount() - 1);
		Spinner dish = (Spinner) table.getChildAt(1).findViewById(R.id.category_sp);
		// the opened section is laid out with its saved values before another cuisine is picked
		AppHost.until(() -> "Pad Thai".equals(dish.getSelectedItem()));
		((Spinner) table.getChildAt(0).findViewById(R.id.category_sp)).setSelection(1);
		// the dishes of the new cuisine are shown, the first one chosen
		AppHost.until(() -> dish.getSelectedView() != null
				&& "Nasi Lemak".equals(((TextView) dish.getSelectedView()).getText().toString()));
		// Index 1 among the new cuisine's dishes is expected to be "Satay".
		dish.setSelection(1);
		AppHost.until(() -> "Satay".equals(((TextView) dish.getSelectedView()).getText().toString()));
		edit.findViewById(R.id.button_save).performClick();
		Owner.dialog();
		// Selector 0 now stores "Malay" and selector 1 "Satay".
		assertEquals("Malay", selected(0).get(0).getAsString());
		assertEquals("Satay", selected(1).get(0).getAsString());
		// reopened, the dish is found among the new cuisine's dishes
		main = (LinearLayout) edit().findViewById(R.id.layout_main);
		main.getChildAt(main.getChildCount() - 2).performClick();
		Spinner saved = (Spinner) ((ViewGroup) main.getChildAt(main.getChildCount() - 1)).getChildAt(1).findViewById(R.id.category_sp);
		AppHost.until(() -> "Satay".equals(saved.getSelectedItem()));
	}

	@Test
	public void invalidMobileAndAnEmptiedRequiredAttributeAreRefused() {
		FindItEditCompanyDetails edit = edit();
		// A mobile with a leading 0 is refused before any attribute check.
		Owner.type(edit, R.id.et_mobile, "012345678");
		edit.findViewById(R.id.button_save).performClick();
		assertEquals(edit.getString(R.string.mobile_number_validation), Owner.dialog());
		Owner.type(edit, R.id.et_mobile, "123456789");
		LinearLayout main = (LinearLayout) edit.findViewById(R.id.layout_main);
		// The table is reached without opening its header. Emptying the required "Speciality"
		// field is refused, and the stored value stays "Seafood".
		ViewGroup table = (ViewGroup) main.getChildAt(main.getChildCount() - 1);
		((EditText) table.getChildAt(3).findViewById(R.id.category_edt)).setText("");
		edit.findViewById(R.id.button_save).performClick();
		assertEquals("Please enter 'Speciality' value in 'Restaurants' category.", Owner.dialog());
		assertEquals("Seafood", selected(3).get(0).getAsString());
	}

	@Test
	public void needAssistanceIsReachedFromTheAddressLinkAndSent() {
		FindItEditCompanyDetails edit = edit();
		TextView link = (TextView) edit.findViewById(R.id.tv_click_here_address);
		((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
		FindItNeedAssistanceActivity help = Owner.start(FindItNeedAssistanceActivity.class,
				Owner.next(edit, FindItNeedAssistanceActivity.class));
		// Submitting with no subject is refused; with subject and body filled, the confirmation's
		// OK finishes the screen.
		help.findViewById(R.id.button_submit).performClick();
		assertEquals(help.getString(R.string.enter_user_subject), Owner.dialog());
		Owner.type(help, R.id.et_subject, "New address");
		Owner.type(help, R.id.et_body, "We moved to Jalan Tun Razak.");
		help.findViewById(R.id.button_submit).performClick();
		Owner.dialog();
		Owner.ok();
		assertTrue(help.isFinishing());
	}
}
