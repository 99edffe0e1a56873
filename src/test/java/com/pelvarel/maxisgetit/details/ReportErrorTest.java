/*
 * Robolectric tests of the report-error form opened from business 5's detail. A valid report is
 * stored on the stub server with result code 3; a missing reason, a blank description and no
 * network are each refused, the last with result code 4. fill drives the form by spinner index,
 * then text, then submit.
 */
package com.pelvarel.maxisgetit.details;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.ui.activities.FindItReportErrorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportErrorTest {

	@Before
	public void fresh() {
		AppHost.reset();
	}

	/**
	 * Signs in, presses report-error on business 5 and returns the intent the detail started,
	 * which each test feeds to a newly built form.
	 */
	private static Intent fromDetail() {
		Details.signIn();
		Details.business("5").findViewById(R.id.cd_report_error).performClick();
		return shadowOf(Details.app()).getNextStartedActivity();
	}

	@Test
	public void theReportReachesTheServer() {
		FindItReportErrorActivity report = Robolectric.buildActivity(FindItReportErrorActivity.class, fromDetail()).setup().get();
		// Spinner index 1 must be sent as the text of cd_info_incorrect, together with the
		// business's ID and the type company.
		fill(report, 1, "Closed on Sundays now.");
		assertEquals("Thank you. The error has been reported.", Details.dialogText());
		assertEquals(3, shadowOf(report).getResultCode());
		JsonObject stored = AppHost.server().store.objects("errorReports").get(0);
		assertEquals("5", stored.get("id").getAsString());
		assertEquals("company", stored.get("type").getAsString());
		assertEquals(Details.app().getString(R.string.cd_info_incorrect), stored.get("reason").getAsString());
		assertEquals("Closed on Sundays now.", stored.get("description").getAsString());
	}

	@Test
	public void refusesAMissingReasonOrDescriptionAndShowsOffline() {
		Intent intent = fromDetail();
		FindItReportErrorActivity report = Robolectric.buildActivity(FindItReportErrorActivity.class, intent).setup().get();
		// Index 0 is refused as no reason chosen.
		fill(report, 0, "Wrong phone number.");
		assertEquals(Details.app().getString(R.string.are_select_reason), Details.dialogText());
		// A description of only spaces is refused as no description, so the text is trimmed before
		// the check.
		fill(report, 1, "  ");
		assertEquals(Details.app().getString(R.string.are_provide_description), Details.dialogText());

		// With no active network the same valid report is refused with result code 4, and nothing
		// is stored.
		shadowOf((ConnectivityManager) Details.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		fill(report, 1, "Wrong phone number.");
		assertEquals(Details.app().getString(R.string.network_unavailable), Details.dialogText());
		assertEquals(4, shadowOf(report).getResultCode());
		assertEquals(0, AppHost.server().store.list("errorReports").size());
	}

	private static void fill(FindItReportErrorActivity report, int reason, String description) {
		((Spinner) report.findViewById(R.id.are_error_chooser)).setSelection(reason);
		((EditText) report.findViewById(R.id.are_errror_report_text)).setText(description);
		report.findViewById(R.id.are_submit_button).performClick();
	}
}
