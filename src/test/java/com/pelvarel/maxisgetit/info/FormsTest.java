/*
 * Robolectric tests of the info forms against the stub server. Each test builds a form screen,
 * fills its EditTexts, presses submit and checks the latest AlertDialog's message and what the
 * store kept. Validation refusals appear at once, so dialogText reads them straight away. Server
 * answers come later, so answer waits for a dialog other than the one shown before. OK on a
 * success dialog is expected to finish the screen; the advertiser form instead returns the
 * server's message as its result.
 */
package com.pelvarel.maxisgetit.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.ui.activities.FindItContactActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItContactUsActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItDomainRegistrationActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItFeedbackActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItHelpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;

/** The info forms: contact us, help, feedback, domain registration and contact an advertiser. */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private Store store;

	@Before
	public void fresh() {
		AppHost.reset();
		// Keeps the reset server's store so that tests can look up what each form sent.
		store = AppHost.server().store;
	}

	private static void fill(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	/** Fills the fields of contact us, help and feedback and presses submit. */
	private static <T extends Activity> T sendForm(Class<T> screenClass, String name, String email, String mobile) {
		// The three forms share the same field IDs, and the subject and message are fixed, so only
		// name, email and mobile vary between tests.
		T screen = Robolectric.buildActivity(screenClass).setup().get();
		fill(screen, R.id.et_name, name);
		fill(screen, R.id.et_email, email);
		fill(screen, R.id.et_mobile, mobile);
		fill(screen, R.id.et_subject, "Opening hours");
		fill(screen, R.id.et_message, "When do you open?");
		screen.findViewById(R.id.button_submit).performClick();
		return screen;
	}

	private static String dialogText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when no dialog has been shown yet; otherwise returns the text of the
		// dialog's message view.
		return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	/** Waits for the server's answer: the latest dialog other than the one shown before. */
	private static AlertDialog answerDialog(AlertDialog before) {
		// Compares by identity, so passing null accepts any dialog, and passing the previous
		// dialog waits for a newer one even if its text is the same.
		AppHost.until(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String answer(AlertDialog before) {
		answerDialog(before);
		return dialogText();
	}

	@Test
	public void contactUsShowsTheServersAnswerAndOkCloses() {
		FindItContactUsActivity screen = sendForm(FindItContactUsActivity.class, "Ann Lee", "ann@example.com", "123456789");
		String shown = answer(null);
		JsonObject kept = store.find("messages", "type", "contact_us");
		// The nine-digit mobile is stored with 60 put in front, and the answer quotes the stored
		// message's ID after "no. ".
		assertEquals("60123456789", kept.get("msisdn").getAsString());
		assertTrue(shown, shown.contains("no. " + kept.get("id").getAsString()));
		// Pressing OK on the answer must finish the contact-us screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.until(screen::isFinishing);
	}

	@Test
	public void helpAndFeedbackReachTheServerWithTheirType() {
		sendForm(FindItHelpActivity.class, "Ann Lee", "ann@example.com", "123456789");
		AlertDialog help = answerDialog(null);
		sendForm(FindItFeedbackActivity.class, "Ann Lee", "ann@example.com", "123456789");
		// Waiting for a dialog other than help's answer makes sure feedback's answer has arrived.
		// Help, sent first, is expected to be message 1.
		answerDialog(help);
		assertEquals("help", store.find("messages", "id", "1").get("type").getAsString());
		assertEquals("Opening hours", store.find("messages", "type", "feedback").get("subject").getAsString());
	}

	@Test
	public void formsRefuseEmptyOrWrongFieldsAndSendNothing() {
		// A name of one space, an email without a domain and a two-digit mobile are each refused
		// on the spot. The pause afterwards shows that no message reached the server.
		sendForm(FindItContactUsActivity.class, " ", "ann@example.com", "123456789");
		assertEquals(app.getString(R.string.enter_name_msg), dialogText());
		sendForm(FindItHelpActivity.class, "Ann", "ann@", "123456789");
		assertEquals(app.getString(R.string.enter_valid_email), dialogText());
		sendForm(FindItFeedbackActivity.class, "Ann", "ann@example.com", "99");
		assertEquals(app.getString(R.string.mobile_number_validation), dialogText());
		AppHost.settle(300);
		assertTrue(store.objects("messages").isEmpty());
	}

	@Test
	public void offlineShowsNetworkUnavailable() {
		// With no active network, the submit is answered with network_unavailable instead of a
		// server reply.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		sendForm(FindItContactUsActivity.class, "Ann Lee", "ann@example.com", "123456789");
		assertEquals(app.getString(R.string.network_unavailable), answer(null));
	}

	@Test
	public void domainRegistrationSavesOnceAndClosesOnOk() {
		FindItDomainRegistrationActivity screen = Robolectric.buildActivity(FindItDomainRegistrationActivity.class).setup().get();
		fill(screen, R.id.et_name, "Ann Lee");
		fill(screen, R.id.et_email, "ann@example.com");
		screen.findViewById(R.id.submit).performClick();
		assertEquals("Data Saved Successfully", answer(null));
		// No mobile is filled in, so the stored mobileNumber is the empty string.
		assertEquals("", store.find("domainRequests", "email", "ann@example.com").get("mobileNumber").getAsString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.until(screen::isFinishing);

		FindItDomainRegistrationActivity again = Robolectric.buildActivity(FindItDomainRegistrationActivity.class).setup().get();
		fill(again, R.id.et_name, "Ann Lee");
		fill(again, R.id.et_email, "ann@example.com");
		again.findViewById(R.id.submit).performClick();
		// A second request with the same email is refused with a message containing "already", and
		// the store still holds one request.
		String refusal = answer(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(refusal, refusal.contains("already"));
		assertEquals(1, store.objects("domainRequests").size());
	}

	@Test
	public void contactAdvertiserReturnsTheServersMessage() {
		// the extras a detail screen puts for its listing (request 1003)
		Intent intent = new Intent(app, FindItContactActivity.class).putExtra("ADVERT_ID", "2").putExtra("CATEGORY_ID", "5")
				.putExtra("RECORD_TYPE", "company").putExtra("TITLE", "Ipoh Kopitiam").putExtra("CITY", "Ipoh")
				.putExtra("LOCALITY", "Old Town").putExtra("CONTACT_NO", "");
		// For these extras, the header shows the contact_business text.
		FindItContactActivity screen = Robolectric.buildActivity(FindItContactActivity.class, intent).setup().get();
		assertEquals(app.getString(R.string.contact_business), ((TextView) screen.findViewById(R.id.tv_header)).getText().toString());
		fill(screen, R.id.et_message, "Is the table for six free tonight?");
		// Sending without an email is refused; once an email is added, the screen finishes when
		// the server answers.
		screen.findViewById(R.id.button_send).performClick();
		assertEquals(app.getString(R.string.enter_email_id), dialogText());
		fill(screen, R.id.et_email, "ann@example.com");
		screen.findViewById(R.id.button_send).performClick();
		AppHost.until(screen::isFinishing);
		JsonObject kept = store.find("messages", "advrtId", "2");
		assertEquals("company", kept.get("type").getAsString());
		// The stored message keeps the listing's ID and type. The screen returns RESULT_OK, with
		// the server's reply quoting that message's ID as SERVER_MSG.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		String message = shadowOf(screen).getResultIntent().getStringExtra("SERVER_MSG");
		assertTrue(message, message.contains("no. " + kept.get("id").getAsString()));
		// No contact-us message is stored, so this form does not send with the contact-us type.
		assertNull(store.find("messages", "type", "contact_us"));
	}
}
