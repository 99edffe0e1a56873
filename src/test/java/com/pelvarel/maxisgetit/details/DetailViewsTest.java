/*
 * Opens business 5's detail from the signed-in user's favourites and follows its read-only
 * sub-screens: all reviews, the full-screen photo pager and the video player. Each test starts
 * from AppHost.reset(), and Details.next checks the class of the screen the tap starts before
 * building it.
 */
package com.pelvarel.maxisgetit.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.ui.activities.FindItBusinessDetailActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItPhotoSlideActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItVideoPlayActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItViewAllReviewsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.co.senab.photoview.PhotoView;

/** The business detail's read-only sub-screens: all reviews, photos full screen, video. */
@RunWith(RobolectricTestRunner.class)
public class DetailViewsTest {

	@Before
	public void fresh() {
		AppHost.reset();
	}

	@Test
	public void viewMoreListsEveryReviewNewestFirst() {
		Details.signIn();
		FindItBusinessDetailActivity detail = Details.business("5");
		// View more must be visible for business 5. The full list has 2 rows, the first by Ali.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.cd_btn_view_more).getVisibility());
		detail.findViewById(R.id.cd_btn_view_more).performClick();
		FindItViewAllReviewsActivity all = Details.next(FindItViewAllReviewsActivity.class);
		LinearLayout rows = (LinearLayout) all.findViewById(R.id.avr_reviews_list);
		assertEquals(2, rows.getChildCount());
		assertEquals("Ali", ((TextView) rows.getChildAt(0).findViewById(R.id.review_txt_user)).getText().toString());
	}

	@Test
	public void aGalleryPhotoOpensFullScreenToSwipeAndClose() {
		Details.signIn();
		FindItBusinessDetailActivity detail = Details.business("5");
		ViewPager gallery = (ViewPager) detail.findViewById(R.id.comp_image_pager);
		// The gallery pages arrive after the detail starts, so the wait is for an adapter and at
		// least one page.
		AppHost.until(() -> gallery.getAdapter() != null && gallery.getChildCount() > 0);
		// a page is the fragment's picture, in the frame the fragment puts around it
		((ViewGroup) gallery.getChildAt(0)).getChildAt(0).performClick();
		FindItPhotoSlideActivity slides = Details.next(FindItPhotoSlideActivity.class);
		ViewPager pager = (ViewPager) slides.findViewById(R.id.comp_image_pager);
		// The full-screen pager holds both photos as PhotoView pages. After moving to page 1,
		// close finishes the slide screen.
		assertEquals(2, pager.getAdapter().getCount());
		assertTrue(pager.getChildAt(0) instanceof PhotoView);
		pager.setCurrentItem(1);
		assertEquals(1, pager.getCurrentItem());
		slides.findViewById(R.id.closeBtn).performClick();
		assertTrue(slides.isFinishing());
	}

	@Test
	public void theVideoIconPlaysTheBusinessVideo() {
		Details.signIn();
		FindItBusinessDetailActivity detail = Details.business("5");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.videoIcon).getVisibility());
		detail.findViewById(R.id.videoIcon).performClick();
		// on a metered network the data-usage question comes first
		if (detail.isDialogToBeShown()) {
			// Details.dialog also resets the shadow's latest dialog, so the positive button is
			// pressed on the dialog it returned.
			Details.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		// The player is given the business video's address as its URI.
		FindItVideoPlayActivity video = Details.next(FindItVideoPlayActivity.class);
		assertEquals("http://webservice.directory.example/media/kitchen.mp4",
				shadowOf((VideoView) video.findViewById(R.id.video_view)).getVideoURIString());
	}
}
