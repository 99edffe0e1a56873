/*
 * Robolectric tests drive the info screens from the screen a user starts on. Each test builds a
 * starting screen and clicks the view that leads on. It then takes the intent the app recorded as
 * started and builds that screen from it with open. Web content is checked through the WebView
 * shadow: the last data or URL it loaded. The WebViewClient callbacks are called by hand to act
 * out a failed or finished load. Anything loaded asynchronously is waited for with AppHost.until
 * on a condition, and both deal tests start from the intent dealDetail builds.
 */
package com.pelvarel.maxisgetit.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.CompanyDetail;
import com.pelvarel.maxisgetit.ui.activities.FindItAboutUsActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItDealDetailActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItHomeActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItLandingLoginActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItPhotoSlideActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItTermsAndConditionActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItTnCActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The pages of the info area: about us, the terms, the fine print and the gallery of a detail screen. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

	/**
	 * The test's application, used to read the queue of started activities and to resolve string
	 * resources.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Runs before every test, because tests such as aboutUsWithoutATextSaysNoResult change the
	 * server's store and the others expect it whole.
	 */
	@Before
	public void fresh() {
		AppHost.reset();
	}

	/** Starts the screen the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(Intent intent) throws Exception {
		// Loads the class named in the intent's component and builds it with that same intent, so
		// its extras reach the screen; setup takes it through create, start and resume. If nothing
		// was started, next returns null and this throws, which fails the test.
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	/**
	 * Pops the oldest recorded activity start, so each call consumes one; two calls read two
	 * different starts.
	 */
	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Both terms screens show their title in the tv_header view, so the tests compare it through
	 * this helper.
	 */
	private static String header(Activity screen) {
		return ((TextView) screen.findViewById(R.id.tv_header)).getText().toString();
	}

	@Test
	public void aboutUsFromTheDrawerShowsTheServersText() throws Exception {
		FindItHomeActivity home = Robolectric.buildActivity(FindItHomeActivity.class).setup().get();
		home.findViewById(R.id.menu_drawer).performClick();
		ListView menu = (ListView) home.findViewById(R.id.drawer_list_right);
		// About us is the drawer's last item; the click passes no view, with that index as both
		// position and id.
		int last = menu.getAdapter().getCount() - 1;
		menu.performItemClick(null, last, last);
		FindItAboutUsActivity about = open(next());
		WebView page = (WebView) about.findViewById(R.id.about_us_text);
		// The text arrives from the server asynchronously, so the test waits until the page has
		// had data loaded at all.
		AppHost.until(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<h2>About us</h2>"));
	}

	@Test
	public void aboutUsWithoutATextSaysNoResult() throws Exception {
		// Drops the first webTexts entry, which this test treats as the about us text, so the
		// screen receives none.
		AppHost.server().store.list("webTexts").remove(0);
		Robolectric.buildActivity(FindItAboutUsActivity.class).setup();
		// The dialog appears only after the server's reply, so the test waits for it.
		AppHost.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.no_result_found),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void signInTermsLoadTheTermsPage() throws Exception {
		FindItLandingLoginActivity landing = Robolectric.buildActivity(FindItLandingLoginActivity.class).setup().get();
		landing.findViewById(R.id.tnc_txv).performClick();
		FindItTnCActivity terms = open(next());
		assertEquals(app.getString(R.string.txt_tnc), header(terms));
		// The terms page is loaded by URL, with the language and platform as query parameters.
		assertEquals("https://webservice.example/restapi/termsCondition.xml?language_code=en&plateform=Andi",
				shadowOf((WebView) terms.findViewById(R.id.atnc_info)).getLastLoadedUrl());
	}

	/** A deal with two pictures and its fine print, as the deal detail screen gets it from a list. */
	private static Intent dealDetail() {
		// Only the count of the two IconUrl entries matters, because it gives the gallery its two
		// pages. TermsNdCondition is the fine print that the terms screen must show.
		CompanyDetail deal = new Gson().fromJson("{\"Id\":\"1\",\"Cid\":\"1\",\"CatId\":\"12\",\"Title\":\"Half-price lunch\","
				+ "\"TermsNdCondition\":\"<p>Weekdays only.</p>\",\"IconUrl\":[{\"DealIconUrl\":\"\"},{\"DealIconUrl\":\"\"}]}",
				CompanyDetail.class);
		return new Intent(RuntimeEnvironment.getApplication(), FindItDealDetailActivity.class).putExtra("COMP_DETAIL_DATA", deal);
	}

	@Test
	public void finePrintOfADealShowsItsTextAndRetriesAfterAnError() throws Exception {
		FindItDealDetailActivity detail = Robolectric.buildActivity(FindItDealDetailActivity.class, dealDetail()).setup().get();
		detail.findViewById(R.id.tnc).performClick();
		FindItTermsAndConditionActivity terms = open(next());
		// This header is a fixed string, not the txt_tnc resource that the sign-in terms use.
		assertEquals("FINE PRINT", header(terms));
		WebView page = (WebView) terms.findViewById(R.id.atnc_info);
		// The fine print comes from the deal itself and is loaded as data, not fetched by URL.
		assertEquals("<p>Weekdays only.</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);

		// Calls the client's error callback directly, as the WebView would on a failed load, which
		// must show the error layout.
		shadowOf(page).getWebViewClient().onReceivedError(page, -2, "offline", "");
		assertEquals(View.VISIBLE, terms.findViewById(R.id.atnc_error_layout).getVisibility());
		terms.findViewById(R.id.atnc_try_again).performClick();
		// Trying again loads nothing by URL, so the last loaded URL is still null.
		assertNull(shadowOf(page).getLastLoadedUrl());
		// Only when the page reports it has finished does the WebView become visible again.
		shadowOf(page).getWebViewClient().onPageFinished(page, "");
		assertEquals(View.VISIBLE, page.getVisibility());
	}

	@Test
	public void tappingAGalleryPageOpensThePhotosAlsoAfterTheScreenIsRecreated() throws Exception {
		// The controller is kept so that recreate can be called at the end of each round.
		ActivityController<FindItDealDetailActivity> detail = Robolectric.buildActivity(FindItDealDetailActivity.class, dealDetail()).setup();
		for (int round = 0; round < 2; round++) {
			// The pager is looked up again every round, because recreate builds a new activity
			// with new views.
			ViewPager gallery = (ViewPager) detail.get().findViewById(R.id.dealtopbanner);
			assertEquals(2, gallery.getAdapter().getCount());
			gallery.setCurrentItem(1);
			// the page's picture, in the frame the fragment manager puts around it
			((ViewGroup) gallery.getChildAt(1)).getChildAt(0).performClick();
			Intent photos = next();
			assertEquals(FindItPhotoSlideActivity.class.getName(), photos.getComponent().getClassName());
			assertEquals(2, photos.getParcelableArrayListExtra("list").size());
			// The photo screen gets every picture of the deal, plus the index of the tapped page,
			// which is 1 here.
			assertEquals(1, photos.getIntExtra("position", -1));
			// turned: the system makes the screen and its pages again
			detail.recreate();
		}
	}
}
