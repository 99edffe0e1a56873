/*
 * Adds photos to business 6 from its detail screen as the signed-in user. pickPhoto goes through
 * the screen's picker dialog and answers the gallery request with a real JPEG file, served through
 * a fake media-store cursor. It then waits for the new cell, and the tests save, refuse or delete
 * and check the server store.
 */
package com.pelvarel.maxisgetit.details;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.ui.activities.FindItAddAPhotoActivity;
import com.pelvarel.maxisgetit.ui.widgets.CameraFragmentDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;

@RunWith(RobolectricTestRunner.class)
public class AddPhotoTest {

	@Before
	public void fresh() {
		AppHost.reset();
	}

	/**
	 * Signs in, opens business 6 from the favourites and taps its add-photo button, returning the
	 * screen that button starts.
	 */
	private static FindItAddAPhotoActivity fromDetail() {
		Details.signIn();
		Details.business("6").findViewById(R.id.cd_add_photo_btn).performClick();
		return Details.next(FindItAddAPhotoActivity.class);
	}

	private static void pickPhoto(FindItAddAPhotoActivity screen) throws Exception {
		pickPhoto(screen, "photo");
	}

	/** Picks "gallery" in the picker, and the gallery hands back a photo whose file name starts with name; the upload's reply is shown. */
	private static void pickPhoto(FindItAddAPhotoActivity screen, String name) throws Exception {
		LinearLayout cells = (LinearLayout) screen.findViewById(R.id.image_container);
		// The cell count before the pick lets the final wait tell when the new photo's cell has
		// appeared.
		int before = cells.getChildCount();
		((ViewGroup) screen.findViewById(R.id.ll_container)).getChildAt(1).performClick();
		// settle gives the picker fragment time to attach before it is found by its class's simple
		// name as tag.
		AppHost.settle(50);
		DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager()
				.findFragmentByTag(CameraFragmentDialog.class.getSimpleName());
		picker.getView().findViewById(R.id.galleryBtn).performClick();
		Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
		// createTempFile puts random digits between the name and the .jpg suffix. The file holds a
		// real 40 by 30 JPEG for the screen to read.
		File photo = File.createTempFile(name, ".jpg");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		Uri picked = Uri.parse("content://com.example.gallery/photos/7");
		// the media store's row of the picked photo: its file
		shadowOf(screen.getContentResolver()).setCursor(picked, new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return true;
			}

			// Every column name maps to index 0 and every string read is the file's path, so
			// whichever column the screen asks for, it gets that path.
			@Override
			public int getColumnIndex(String column) {
				return 0;
			}

			@Override
			public String getString(int column) {
				return photo.getPath();
			}

			@Override
			public void close() {
			}
		});
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		AppHost.until(() -> cells.getChildCount() > before);
	}

	@Test
	public void aPhotoTakenIsUploadedAndAddedToTheBusiness() throws Exception {
		FindItAddAPhotoActivity screen = fromDetail();
		pickPhoto(screen);
		((CheckBox) screen.findViewById(R.id.tnc_chkbox)).setChecked(true);
		screen.findViewById(R.id.epa_save).performClick();
		// With the terms ticked, saving thanks the user, sets RESULT_OK and stores one image for
		// company 6 under user 1001.
		assertEquals("Thank you for adding photos.", Details.dialogText());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		List<JsonObject> photos = AppHost.server().store.findAll("businessImages", "company_id", "6");
		assertEquals(1, photos.size());
		assertEquals("1001", photos.get(0).get("uid").getAsString());
	}

	@Test
	public void aPhotoWhoseFileNameHasAHashIsUploaded() throws Exception {
		FindItAddAPhotoActivity screen = fromDetail();
		// The name carries a '#' and a trailing space, and the pick still yields one stored
		// upload.
		pickPhoto(screen, "shop #2 ");
		assertEquals(1, AppHost.server().store.list("uploadedImages").size());
	}

	@Test
	public void refusesNoPhotoOrUntickedTermsAndDeletesAPhoto() throws Exception {
		FindItAddAPhotoActivity screen = fromDetail();
		screen.findViewById(R.id.epa_save).performClick();
		// Save refuses first for having no photo, then, with a photo, for unticked terms.
		assertEquals(Details.app().getString(R.string.no_photo_selected), Details.dialogText());

		pickPhoto(screen);
		screen.findViewById(R.id.epa_save).performClick();
		assertEquals(Details.app().getString(R.string.add_photo_confirmation), Details.dialogText());

		LinearLayout cells = (LinearLayout) screen.findViewById(R.id.image_container);
		// The cross deletes without asking, removing both the cell and the server's uploaded
		// image.
		cells.getChildAt(0).findViewById(R.id.cross_img).performClick();
		assertEquals("Image deleted successfully.", Details.dialogText());
		assertEquals(0, cells.getChildCount());
		assertEquals(0, AppHost.server().store.list("uploadedImages").size());
	}
}
