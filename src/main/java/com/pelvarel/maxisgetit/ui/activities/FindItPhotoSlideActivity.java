/*
 * Reads the photo list and a start index from the intent, hands the list to an
 * ImagePinchZoomAdapter on a ViewPager, and finishes on the close button.
 */
package com.pelvarel.maxisgetit.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.adapters.ImagePinchZoomAdapter;
import com.pelvarel.maxisgetit.dao.IconUrl;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;

import java.util.ArrayList;

/**
 * The images of a listing full screen (list), starting at the one tapped (position): swipe from one
 * to the next, pinch to zoom, close to go back.
 */
public class FindItPhotoSlideActivity extends FindItMainActivity {

	private ViewPager mPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findit_gallery_pager);
		AnalyticsHelper.logEvent("Photo Gallery Screen");

		ArrayList<IconUrl> photoList = getIntent().getParcelableArrayListExtra("list");
		// A missing extra gives an empty pager instead of a null list for the adapter.
		if (photoList == null) {
			photoList = new ArrayList<IconUrl>();
		}
		int position = getIntent().getIntExtra("position", 0);

		mPager = (ViewPager) findViewById(R.id.comp_image_pager);
		mPager.setAdapter(new ImagePinchZoomAdapter(this, photoList));
		// An index outside the list, such as 5 for three photos or -1, is ignored and the pager
		// stays on its first page.
		if (position >= 0 && position < photoList.size()) {
			mPager.setCurrentItem(position);
		}
		findViewById(R.id.closeBtn).setOnClickListener(this);
	}

	@Override
	public Activity getMyActivityReference() {
		return this;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.closeBtn) {
			finish();
		}
	}
}
