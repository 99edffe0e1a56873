/*
 * Lets the user pick a video from the gallery or record one, then hands it back. Both choices
 * start another activity, and their results meet in onActivityResult, which keeps the returned Uri
 * and shows a small thumbnail of it. Upload refuses until a Uri has been kept. The header and
 * cancel close the screen without a result.
 */
package com.pelvarel.maxisgetit.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvarel.framework.db.MyApplication;
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;

/**
 * Lets the user pick a video from the gallery or record one for the business being added (its
 * name comes in MyApplication.videoTitle). Upload returns RESULT_OK with the video's content Uri
 * as the result's data; the caller keeps the file.
 */
public class FindItUploadVideoActivity extends FindItMainActivity {

	/**
	 * onActivityResult handles only results carrying these codes.
	 */
	private static final int PICK_VIDEO = 1101;
	private static final int RECORD_VIDEO = 1102;

	private ImageView mThumbnail;
	/**
	 * Stays null until a pick or a recording returns a Uri; each later one replaces it.
	 */
	private Uri mVideoUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = inflator.inflate(R.layout.findit_activity_upload_video, null);
		frameLayout.addView(view);

		TextView header = (TextView) view.findViewById(R.id.tv_header);
		header.setText(getString(R.string.upload_youtube_video));
		// A tap on the header closes the screen, like cancel.
		header.setOnClickListener(this);
		((TextView) view.findViewById(R.id.title)).setText(StringUtil
				.isNullOrEmpty(MyApplication.videoTitle) ? "" : MyApplication.videoTitle);
		mThumbnail = (ImageView) view.findViewById(R.id.imageView1);
		view.findViewById(R.id.galleryBtn).setOnClickListener(this);
		view.findViewById(R.id.cameraBtn).setOnClickListener(this);
		view.findViewById(R.id.button_upload).setOnClickListener(this);
		view.findViewById(R.id.button_cancel).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.trackSession(this, "UploadVideoScreen");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.galleryBtn:
			Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
			pick.setType("video/*");
			startActivityForResult(pick, PICK_VIDEO);
			break;
		case R.id.cameraBtn:
			// The capture app returns the recorded video's Uri as the result's data, which
			// onActivityResult reads.
			startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), RECORD_VIDEO);
			break;
		case R.id.button_upload:
			// Without a video, upload shows a message and the screen stays open.
			if (mVideoUri == null) {
				showInfoDialog(getString(R.string.pick_or_record_a_video_to_upload));
			} else {
				Intent result = new Intent();
				// The Uri is the result's data, and no extras are set.
				result.setData(mVideoUri);
				setResult(RESULT_OK, result);
				finish();
			}
			break;
		case R.id.tv_header:
		case R.id.button_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results, results without a Uri and results for other requests are ignored, so
		// the earlier video is kept.
		if (resultCode == RESULT_OK && (requestCode == PICK_VIDEO || requestCode == RECORD_VIDEO)
				&& data != null && data.getData() != null) {
			mVideoUri = data.getData();
			// The thumbnail may be null, which clears the image while the Uri is still kept.
			mThumbnail.setImageBitmap(getThumbnail(mVideoUri));
		}
	}

	/** A small frame of the video, or null when its file cannot be read. */
	private Bitmap getThumbnail(Uri videoUri) {
		Cursor cursor = null;
		try {
			// The DATA column holds the file path that createVideoThumbnail reads; MICRO_KIND asks
			// for the smallest size.
			cursor = getContentResolver().query(videoUri, new String[] { MediaStore.Video.Media.DATA }, null,
					null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(0);
				if (path != null) {
					return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND);
				}
			}
		} catch (Exception e) {
			// Any failure just gives no thumbnail.
			e.printStackTrace();
		} finally {
			// Runs on every path, including the return inside the try, so the cursor is always
			// closed once opened.
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	@Override
	public Activity getMyActivityReference() {
		return this;
	}
}
