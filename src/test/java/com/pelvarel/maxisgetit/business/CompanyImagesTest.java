/*
 * Robolectric tests of a signed-in owner's tools for business "1": its images screen with filters,
 * delete and deactivate, the image upload screen, the logo screen and the video-link screen.
 * `hub()` opens the screen that links to the images, logo and video screens. Each test follows a
 * tap with `Owner.next` to get the launched intent and `Owner.start` to open it. The tests check
 * dialogs against the store's "businessImages", "businesses" and "ownedCompanies" data. The
 * expected counts assume business 1 starts with four images.
 */
package com.pelvarel.maxisgetit.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.ui.activities.myaccount.FindItBusinessUserLogoActivity;
import com.pelvarel.maxisgetit.ui.activities.myaccount.FindItBusinessUserManageCompanyListingActivity;
import com.pelvarel.maxisgetit.ui.activities.myaccount.FindItBusinessUserManageLogoActivity;
import com.pelvarel.maxisgetit.ui.activities.myaccount.FindItBusinessUserManageVideoActivity;
import com.pelvarel.maxisgetit.ui.activities.myaccount.FindItImageUploadActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CompanyImagesTest {

	@Before
	public void owner() {
		Owner.signIn();
	}

	/** The images, logo and video hub of business 1, opened from the manage screen, with its listing loaded. */
	static FindItBusinessUserLogoActivity hub() {
		Intent intent = new Intent(Owner.app(), FindItBusinessUserLogoActivity.class).putExtra("CompanyID", "1");
		FindItBusinessUserLogoActivity hub = Owner.start(FindItBusinessUserLogoActivity.class, intent);
		// The listing arrives asynchronously; the private field `localSearchResp` is polled by
		// reflection until it is set, so the hub's buttons act on loaded data.
		AppHost.until(() -> ReflectionHelpers.getField(hub, "localSearchResp") != null);
		return hub;
	}

	/** The images of business 1 (the owner's and its visitors'). */
	static List<JsonObject> images() {
		return Owner.store().findAll("businessImages", "company_id", "1");
	}

	/**
	 * Counts the pages of the image pager; before an adapter is attached it reports 0 rather than
	 * throwing.
	 */
	private static int shown(FindItBusinessUserManageCompanyListingActivity screen) {
		ViewPager pager = (ViewPager) screen.findViewById(R.id.comp_image_pager);
		return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
	}

	@Test
	public void imagesAreFilteredDeletedAndMadeInactive() {
		FindItBusinessUserLogoActivity hub = hub();
		hub.findViewById(R.id.manage_image).performClick();
		FindItBusinessUserManageCompanyListingActivity images = Owner.start(FindItBusinessUserManageCompanyListingActivity.class,
				Owner.next(hub, FindItBusinessUserManageCompanyListingActivity.class));
		// The default filter shows 2 of the business's images, and "Select All" shows all 4.
		assertEquals(2, shown(images));
		images.findViewById(R.id.tv_deals_select_all).performClick();
		assertEquals(4, shown(images));

		// After switching to the active filter, delete asks for confirmation (read and accepted),
		// then reports success. The store drops from 4 to 3 images and one active image stays
		// shown.
		images.findViewById(R.id.tv_deals_active).performClick();
		images.findViewById(R.id.deals_menu_delete).performClick();
		Owner.dialog();
		Owner.ok();
		assertEquals("Image deleted successfully", Owner.dialog());
		assertEquals(3, images().size());
		assertEquals(1, shown(images));

		// Deactivating the shown image is expected to change the first stored image's status to
		// "Inactive".
		images.findViewById(R.id.tv_make_it_inactive).performClick();
		assertEquals("Image status changed successfully", Owner.dialog());
		assertEquals("Inactive", images().get(0).get("status").getAsString());
	}

	@Test
	public void uploadedImagesAreSavedForApprovalButNotTheOneRemoved() {
		Intent intent = new Intent(Owner.app(), FindItImageUploadActivity.class).putExtra("isfrom", "companyImage").putExtra("cid", "1");
		FindItImageUploadActivity upload = Owner.start(FindItImageUploadActivity.class, intent);
		ViewGroup cells = (ViewGroup) upload.findViewById(R.id.image_container);
		// Two photos are picked one after another. Each time the loop waits until the container
		// holds `i` cells. `i` is copied into `count` because the lambda may only capture an
		// effectively final variable.
		for (int i = 1; i <= 2; i++) {
			upload.findViewById(R.id.add_img).performClick();
			Owner.pickPhoto(upload);
			final int count = i;
			AppHost.until(() -> cells.getChildCount() == count);
		}
		// Removing the first cell leaves one photo, so the save should add only one image.
		cells.getChildAt(0).findViewById(R.id.cross_img).performClick();
		AppHost.until(() -> cells.getChildCount() == 1);
		upload.findViewById(R.id.save_btn).performClick();
		assertEquals(upload.getString(R.string.txtv_image_uploaded_successfully), Owner.dialog());
		// 4 images before plus the one kept gives 5; the new one is last, at index 4, and waits
		// for approval.
		assertEquals(5, images().size());
		JsonObject saved = images().get(4);
		assertEquals("UnApproved", saved.get("status").getAsString());
		Owner.ok();
		// After OK the upload returns to the hub of the same company, "1".
		assertEquals("1", Owner.next(upload, FindItBusinessUserLogoActivity.class).getStringExtra("CompanyID"));
	}

	@Test
	public void uploadOfflineSaysTheNetworkIsUnavailable() {
		Intent intent = new Intent(Owner.app(), FindItImageUploadActivity.class).putExtra("isfrom", "companyImage").putExtra("cid", "1");
		FindItImageUploadActivity upload = Owner.start(FindItImageUploadActivity.class, intent);
		// With no active network, the picked photo is refused with the network-unavailable dialog
		// and no cell is added. Saving then finds no image.
		shadowOf((ConnectivityManager) upload.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		upload.findViewById(R.id.add_img).performClick();
		Owner.pickPhoto(upload);
		assertEquals(upload.getString(R.string.network_unavailable), Owner.dialog());
		upload.findViewById(R.id.save_btn).performClick();
		assertEquals("Please upload atleast one image.", Owner.dialog());
	}

	@Test
	public void newLogoIsUploaded() {
		FindItBusinessUserLogoActivity hub = hub();
		hub.findViewById(R.id.manage_logo).performClick();
		FindItBusinessUserManageLogoActivity logo = Owner.start(FindItBusinessUserManageLogoActivity.class,
				Owner.next(hub, FindItBusinessUserManageLogoActivity.class));
		logo.findViewById(R.id.button_upload).performClick();
		// Uploading before a photo is chosen is refused; tapping the image view opens the photo
		// picker.
		assertEquals(logo.getString(R.string.no_photo_selected), Owner.dialog());
		logo.findViewById(R.id.imageView1).performClick();
		Owner.pickPhoto(logo);
		logo.findViewById(R.id.button_upload).performClick();
		assertEquals(logo.getString(R.string.logo_updated_successfully), Owner.dialog());
		// The stored logo URL is expected to contain "logo_1_", i.e. it names business 1.
		assertTrue(Owner.store().find("businesses", "Id", "1").get("LogoURL").getAsString().contains("logo_1_"));
		Owner.ok();
		assertTrue(logo.isFinishing());
	}

	@Test
	public void videoLinkIsChangedOnlyToAYouTubeEmbedLink() {
		FindItBusinessUserLogoActivity hub = hub();
		hub.findViewById(R.id.manage_video).performClick();
		FindItBusinessUserManageVideoActivity video = Owner.start(FindItBusinessUserManageVideoActivity.class,
				Owner.next(hub, FindItBusinessUserManageVideoActivity.class));
		EditText url = (EditText) video.findViewById(R.id.et_url);
		// The field starts with the stored embed link. A youtu.be short link is refused, and only
		// an embed-form URL is accepted.
		assertEquals("https://www.youtube.com/embed/abc123", url.getText().toString());
		url.setText("https://youtu.be/xyz");
		video.findViewById(R.id.button_save).performClick();
		assertEquals("Please provide valid youtube embedded URL.", Owner.dialog());
		url.setText("https://www.youtube.com/embed/xyz");
		video.findViewById(R.id.button_save).performClick();
		assertEquals("Video link saved.", Owner.dialog());
		// The saved link is read from the first entry of the company's "Videos" array.
		JsonObject saved = Owner.store().find("ownedCompanies", "Id", "1").getAsJsonArray("Videos").get(0).getAsJsonObject();
		assertEquals("https://www.youtube.com/embed/xyz", saved.get("Url").getAsString());
	}
}
