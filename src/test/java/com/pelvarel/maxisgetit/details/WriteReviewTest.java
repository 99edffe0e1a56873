/*
 * Robolectric tests of writing a review from business 6's detail. A signed-in four-star review is
 * thanked and then shows first on the reloaded detail, with a rating of 4. No stars, a guest and
 * no network each get their own dialog. submit sets the stars and text, then presses submit.
 */
package com.pelvarel.maxisgetit.details;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.MaxisStore;
import com.pelvarel.maxisgetit.ui.activities.FindItBusinessDetailActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItWriteReviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WriteReviewTest {

	@Before
	public void fresh() {
		AppHost.reset();
	}

	@Test
	public void reviewIsSentAndThenShowsOnTheBusiness() {
		Details.signIn();
		FindItBusinessDetailActivity detail = Details.business("6");
		detail.findViewById(R.id.cd_write_review).performClick();
		submit(Details.next(FindItWriteReviewActivity.class), 4, "Tasty noodles.");
		assertEquals("Thank you for your review.", Details.dialogText());

		// Reopening business 6 fetches it again: the new review is the first child of the review
		// list, and the shown rating is 4.
		FindItBusinessDetailActivity again = Details.business("6");
		LinearLayout reviews = (LinearLayout) again.findViewById(R.id.cd_reviews_list);
		assertEquals("Tasty noodles.", ((TextView) reviews.getChildAt(0).findViewById(R.id.review_txt_description)).getText().toString());
		assertEquals(4f, ((RatingBar) again.findViewById(R.id.cd_rating_comp)).getRating(), 0.01);
	}

	@Test
	public void refusesNoStarsAndAGuestsTextAndShowsFailures() {
		Details.signIn();
		FindItBusinessDetailActivity detail = Details.business("6");
		detail.findViewById(R.id.cd_write_review).performClick();
		// The started intent is taken once and reused to build a fresh form for each attempt,
		// because getNextStartedActivity removes it from the queue.
		Intent intent = shadowOf(Details.app()).getNextStartedActivity();

		submit(Robolectric.buildActivity(FindItWriteReviewActivity.class, intent).setup().get(), 0, "No stars.");
		assertEquals(Details.app().getString(R.string.rc_select_stars), Details.dialogText());

		// Marking the user as signed out makes the same form suggest logging in.
		MaxisStore.getStore(Details.app()).setLoggedInUser(false);
		submit(Robolectric.buildActivity(FindItWriteReviewActivity.class, intent).setup().get(), 3, "A guest's words.");
		assertEquals(Details.app().getString(R.string.we_suggest_to_login_write_review), Details.dialogText());
		assertEquals(2, AppHost.server().store.list("reviews").size());

		// Offline, an empty text with 3 stars gets past the form's checks and fails with
		// communication_failure, so the text is optional.
		shadowOf((ConnectivityManager) Details.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		submit(Robolectric.buildActivity(FindItWriteReviewActivity.class, intent).setup().get(), 3, "");
		assertEquals(Details.app().getString(R.string.communication_failure), Details.dialogText());
	}

	private static void submit(FindItWriteReviewActivity review, float stars, String text) {
		((RatingBar) review.findViewById(R.id.rc_rating_comp)).setRating(stars);
		((EditText) review.findViewById(R.id.rc_review_text)).setText(text);
		review.findViewById(R.id.rc_submit_button).performClick();
	}
}
