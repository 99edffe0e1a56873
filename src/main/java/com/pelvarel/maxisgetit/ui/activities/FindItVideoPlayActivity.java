/*
 * Plays the video at VIDEO_URL with the standard media controls. A missing URL or a playback error
 * shows a final dialog instead, and playback pauses when the screen goes to the background.
 */
package com.pelvarel.maxisgetit.ui.activities;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;

/**
 * Plays the video of a listing (VIDEO_URL) with the standard play controls.
 */
public class FindItVideoPlayActivity extends FindItMainActivity {

	private VideoView mVideoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = inflator.inflate(R.layout.findit_activity_video_play, null);
		frameLayout.addView(view);
		AnalyticsHelper.logEvent("Video Screen");
		view.findViewById(R.id.tv_header_back_img).setOnClickListener(this);

		mVideoView = (VideoView) view.findViewById(R.id.video_view);
		String videoUrl = getIntent().getStringExtra("VIDEO_URL");
		// Without a URL the view never gets a source, and setup stops here.
		if (StringUtil.isNullOrEmpty(videoUrl)) {
			showFinalDialog(getString(R.string.no_videos_to_show_here_));
			return;
		}
		MediaController controller = new MediaController(this);
		// The controls are anchored to the video view.
		controller.setAnchorView(mVideoView);
		mVideoView.setMediaController(controller);
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				showFinalDialog(getString(R.string.communication_failure));
				return true;
			}
		});
		mVideoView.setVideoURI(Uri.parse(videoUrl));
		mVideoView.requestFocus();
		// Start is called right away; VideoView begins playing once the source is prepared.
		mVideoView.start();
	}

	@Override
	protected void onPause() {
		// Pausing only while playing; nothing here starts playback again on resume.
		if (mVideoView != null && mVideoView.isPlaying()) {
			mVideoView.pause();
		}
		super.onPause();
	}

	@Override
	public Activity getMyActivityReference() {
		return this;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_header_back_img) {
			finish();
		}
	}
}
