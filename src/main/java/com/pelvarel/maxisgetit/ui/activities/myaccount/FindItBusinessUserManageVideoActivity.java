/*
 * Lets a business user set the YouTube embed URL of the first listed company's video. The field is
 * prefilled from the first existing video in the "userImages" listing. Save requires non-empty
 * text that starts with a youtube.com/embed/ prefix. It then posts the URL, the existing video's
 * ids when there are any, and the company and user ids through a controller with id 153. The reply
 * goes through setScreenData and the handler to updateUI, which shows the outcome, and confirming
 * the dialog closes the screen.
 */
package com.pelvarel.maxisgetit.ui.activities.myaccount;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.controllers.PostEditCompanyDetailsController;
import com.pelvarel.maxisgetit.response.LocalSearchResponse;
import com.pelvarel.maxisgetit.ui.activities.FindItMainActivity;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindItBusinessUserManageVideoActivity extends FindItMainActivity
		implements View.OnClickListener {
	private View header;
	private Button save;
	private Button cancel;
	private EditText etUrl;
	/**
	 * Listing passed in; only the first company and its first video are read.
	 */
	private LocalSearchResponse lsr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findit_activity_home);

		frameLayout = (FrameLayout) this.findViewById(R.id.Frame_Layout);
		inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflator.inflate(R.layout.findit_business_user_manage_video,
				null);
		frameLayout.addView(view);
		view.findViewById(R.id.tv_header).setOnClickListener(this);
		header = (View) view.findViewById(R.id.findit_tv_head);
		header.setOnClickListener(this);

		((TextView) view.findViewById(R.id.tv_header))
				.setText("Manage Company Video");
		save = (Button) view.findViewById(R.id.button_save);
		save.setOnClickListener(this);
		cancel = (Button) view.findViewById(R.id.button_cancel);
		cancel.setOnClickListener(this);

		lsr = (LocalSearchResponse) getIntent().getParcelableExtra(
				"userImages");
		etUrl = (EditText) findViewById(R.id.et_url);
		// A null listing, an empty company list or an empty video list throws here; the exception
		// is only printed and the field stays blank. A null video list is skipped by the check.
		try {
			if (null!=lsr.getCompaniesDetails().get(0)
					.getVideos()) {

				etUrl.setText(lsr.getCompaniesDetails().get(0)
						.getVideos().get(0).getUrl());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.trackSession(this, "DealDetailScreen");
		slidingDrawer();
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
		Typeface mFont = Typeface.createFromAsset(getAssets(),
				"fonts/undergrad-ultrathin.ttf");
		setAppFont((ViewGroup) findViewById(android.R.id.content).getRootView(),
				mFont, true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
	}

	@Override
	public Activity getMyActivityReference() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_header:
			finish();
			break;

		case R.id.button_save:
			saveVideo();
			break;

		case R.id.button_cancel:
			finish();
			break;

		}

	}
	
	private void saveVideo() {
		// Empty text is rejected here; text that is only whitespace passes this test but fails the
		// prefix test below.
		if (StringUtil.isNullOrEmpty(etUrl.getText().toString())) {
			showInfoDialog("Please provide valid youtube embedded URL.");
			return;
		}
	
		JSONObject postJson = new JSONObject();
		
		try {
			
			JSONArray videoArray = new JSONArray();
			JSONObject videoJson = new JSONObject();
			
			// Existing video: send its ids so the server updates it
			if(lsr
					.getCompaniesDetails() != null 
					&& lsr.getCompaniesDetails().size() > 0 && lsr.getCompaniesDetails().get(0)
					.getVideos() !=null
					&& lsr.getCompaniesDetails().get(0)
					.getVideos().size() > 0){
			videoJson.put("VideoId",lsr.getCompaniesDetails().get(0)
					.getVideos().get(0).getId());
			videoJson.put("VideoCatId",lsr.getCompaniesDetails().get(0)
					.getVideos().get(0).getVideoCatId());
			
			}
			// The prefix test runs on the trimmed text and accepts https, http or scheme-less
			// embed links. A watch-page link without the /embed/ path gets an alert and nothing is
			// sent. The untrimmed text is what goes into VideoUrl.
			if(!etUrl.getText().toString().trim().startsWith("https://www.youtube.com/embed/") &&
					!etUrl.getText().toString().trim().startsWith("http://www.youtube.com/embed/") &&
					!etUrl.getText().toString().trim().startsWith("www.youtube.com/embed/")){
				showAlertDialog("Please provide valid youtube embedded URL.");
				return;
			}
			videoJson.put("VideoUrl",etUrl.getText().toString());
			videoArray.put(videoJson);
			
			// Resulting shape:
			// {"Video":[{"VideoId","VideoCatId","VideoUrl"}],"Company":{"Cid","Uid"}}, with both
			// ids left out when there is no existing video.
			postJson.put("Video", videoArray);
			JSONObject companyJson = new JSONObject();
			// This reads the first company without a size check, so an empty company list throws
			// into the catch below.
			companyJson.put("Cid", lsr.getCompaniesDetails().get(0)
					.getId());
			companyJson.put("Uid", mStore.getUserID());
			postJson.put("Company", companyJson);
			Log.d("PostAds", "@Awd::Json: " + postJson);
		} catch (Throwable t) {
			t.printStackTrace();
			showInfoDialog(getResources().getString(R.string.internal_error));
			AnalyticsHelper.onError("TOO LARGE IMG",
					"DealPostActivity : Image size too large to upload.", t);
			return;
		}
		PostEditCompanyDetailsController imageController = new PostEditCompanyDetailsController(
				FindItBusinessUserManageVideoActivity.this,
				153);
		imageController.requestService(postJson);
		startSppiner();
	}

	@Override
	public void setScreenData(Object b, int mSeviceId, long responseTime) {

		// Only id 153 is forwarded to the handler here, though updateUI also accepts 154.
		if (mSeviceId == 153) {
			handler.sendMessage((Message) b);
		} else {
			super.setScreenData(b, mSeviceId, responseTime);
		}
	}

	@Override
	public void updateUI(Message msg) {

		// Replies that are handled return here without reaching super.updateUI.
		if(msg.arg2==154 || msg.arg2==153){

			stopSppiner();
			// For both outcomes, obj is the server's message text. On success, a non-empty one is
			// shown as the confirmation message.
			String displayMsg = (String) msg.obj;
			if (msg.arg1 == 1)// error type
			{ // error message
				showInfoDialog(displayMsg);

			} else {
				// Success
				if(StringUtil.isNullOrEmpty(displayMsg)){
					showSingleButtonConfirmationDialog("Url updated successfully");	
				}else{
					showSingleButtonConfirmationDialog(displayMsg);
				}
			}
			return;
		}
		super.updateUI(msg);

	}
	@Override
	public void onPositiveDialogButton(int pDialogId) {
		// Finishes on any positive dialog button without calling the base handler.
		finish();
	}
}
