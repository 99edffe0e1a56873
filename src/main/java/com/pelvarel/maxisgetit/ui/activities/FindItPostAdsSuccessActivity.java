/*
 * Shows the confirmation screen after an ad is posted, with the message from the "msg" intent
 * extra. The success layout is inflated into the frame of the home layout. Every exit path starts
 * another activity and finishes this one. Header, search and back lead to the home screen. "Post
 * another ad" opens the posting screen in a new, cleared task.
 */
package com.pelvarel.maxisgetit.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvarel.maxisgetit.R;

public class FindItPostAdsSuccessActivity extends FindItMainActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findit_activity_home);
		frameLayout = (FrameLayout)findViewById(R.id.Frame_Layout);
		inflator = (LayoutInflater)this.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		// Inflating into the shared frame keeps the surrounding home layout and its drawer
		// control.
		view = inflator.inflate(R.layout.findit_post_ads_success, null);
		frameLayout.addView(view);
		((TextView) view.findViewById(R.id.tv_header)).setOnClickListener(this);
		
		((TextView) view.findViewById(R.id.tv_posted_success)).setText(getIntent().getStringExtra("msg"));
		((Button) view.findViewById(R.id.btn_post_another_ad)).setOnClickListener(this);
		((Button) view.findViewById(R.id.search)).setOnClickListener(this);
		view.findViewById(R.id.menu_drawer).setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The drawer is set up again on each resume, before the font is applied.
		slidingDrawer();
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
		Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/undergrad-ultrathin.ttf");
		setAppFont((ViewGroup) findViewById(android.R.id.content).getRootView(), mFont, true);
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
		Intent intent ;
		switch (v.getId()) {
		case R.id.tv_header:
			// CLEAR_TOP with SINGLE_TOP returns to an existing home instance instead of stacking a
			// new one.
			intent = new Intent(this, FindItHomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_post_another_ad:
			intent = new Intent(this, FindItPostAdsActivity.class);
			// NEW_TASK with CLEAR_TASK empties the task, so back from the posting screen cannot
			// return here.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
			break;
		case R.id.search:
			intent = new Intent(FindItPostAdsSuccessActivity.this, FindItHomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// After the default back handling, the task is cleared and a fresh home screen starts.
		super.onBackPressed();
		Intent intent = new Intent(this, FindItHomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
	
}
