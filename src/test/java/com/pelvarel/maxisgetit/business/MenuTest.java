/*
 * Robolectric tests of the menu-image screens of business 1: the menu category list reached via
 * the manage screen's Upload Menu, each category's image screen with its filters and delete, and
 * the upload screen. `menu()` opens a category by position, and `shown()` counts visible pages.
 * Together with the store's "menuImages" list these check that uploads wait for approval, that a
 * chosen image is deleted, and how a category with no images appears.
 */
package com.pelvarel.maxisgetit.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelvarel.maxisgetit.AppHost;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.ui.activities.myaccount.FindItBusinessUserLogoActivity;
import com.pelvarel.maxisgetit.ui.activities.myaccount.FindItBusinessUserMenuActivity;
import com.pelvarel.maxisgetit.ui.activities.myaccount.FindItBusinessUserUploadMenuCategoryListActivity;
import com.pelvarel.maxisgetit.ui.activities.myaccount.FindItImageUploadActivity;
import com.pelvarel.maxisgetit.ui.activities.myaccount.FindItManageBusinessActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Before
	public void owner() {
		Owner.signIn();
	}

	/** The menu images of a category of business 1, reached from the manage screen's Upload Menu. */
	private static FindItBusinessUserMenuActivity menu(int category) {
		FindItManageBusinessActivity manage = ManageBusinessTest.manage();
		ManageBusinessTest.tap(manage, R.id.tv_upload_menu);
		FindItBusinessUserUploadMenuCategoryListActivity categories = Owner.start(
				FindItBusinessUserUploadMenuCategoryListActivity.class,
				Owner.next(manage, FindItBusinessUserUploadMenuCategoryListActivity.class));
		ListView list = (ListView) categories.findViewById(R.id.listView_details);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, category, category);
		return Owner.start(FindItBusinessUserMenuActivity.class, Owner.next(categories, FindItBusinessUserMenuActivity.class));
	}

	/**
	 * A hidden pager or one without an adapter counts as showing nothing.
	 */
	private static int shown(Activity screen) {
		ViewPager pager = (ViewPager) screen.findViewById(R.id.comp_image_pager);
		return pager.getAdapter() == null || pager.getVisibility() != View.VISIBLE ? 0 : pager.getAdapter().getCount();
	}

	@Test
	public void uploadedMenuImagesWaitForApprovalAndCanBeDeleted() {
		FindItBusinessUserMenuActivity menu = menu(0);
		// Category 0 starts with one image.
		AppHost.until(() -> shown(menu) > 0);
		assertEquals(1, shown(menu));

		menu.findViewById(R.id.my_button).performClick();
		FindItImageUploadActivity upload = Owner.start(FindItImageUploadActivity.class, Owner.next(menu, FindItImageUploadActivity.class));
		upload.findViewById(R.id.add_img).performClick();
		Owner.pickPhoto(upload);
		AppHost.until(() -> ((ViewGroup) upload.findViewById(R.id.image_container)).getChildCount() == 1);
		upload.findViewById(R.id.save_btn).performClick();
		assertEquals(upload.getString(R.string.txtv_image_uploaded_successfully), Owner.dialog());
		Owner.ok();
		assertTrue(upload.isFinishing());
		// the business's images and logo screen opens; back on the menu screen, the new image waits for approval
		assertEquals("1", Owner.next(upload, FindItBusinessUserLogoActivity.class).getStringExtra("CompanyID"));
		// The "under moderation" filter shows 2 images, and the store now holds 3 menu images.
		menu.findViewById(R.id.tv_deals_under_moderation).performClick();
		AppHost.until(() -> shown(menu) == 2);
		assertEquals(3, Owner.store().list("menuImages").size());

		// under "Select All" the second image (one waiting for approval) is deleted; all the others stay listed
		menu.findViewById(R.id.tv_deals_select_all).performClick();
		AppHost.until(() -> shown(menu) == 3);
		((ViewPager) menu.findViewById(R.id.comp_image_pager)).setCurrentItem(1, false);
		menu.findViewById(R.id.deals_menu_delete).performClick();
		Owner.dialog();
		Owner.ok();
		// The pager is polled until it drops below 3, then checked to show exactly 2, matching the
		// 2 left in the store.
		AppHost.until(() -> shown(menu) < 3);
		assertEquals(2, shown(menu));
		assertEquals(2, Owner.store().list("menuImages").size());
	}

	@Test
	public void aCategoryWithoutImagesShowsNothingToDelete() {
		FindItBusinessUserMenuActivity menu = menu(1);
		// Category 1 has no images: its dialog is shown and the delete action is hidden.
		assertEquals("No Data Available for selected Category.", Owner.dialog());
		assertEquals(View.GONE, menu.findViewById(R.id.deals_menu_delete).getVisibility());
	}
}
