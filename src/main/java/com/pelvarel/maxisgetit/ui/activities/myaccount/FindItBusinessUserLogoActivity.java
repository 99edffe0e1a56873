/*
 * Serves as a hub with three entries that open screens for managing a company's images, logo and
 * video. Each onResume fetches the company listing through LocalSearchController under event 111
 * using the "CompanyID" extra. A successful reply is stored and passed as the "userImages" extra
 * to whichever manage screen is opened. Tapping an entry before any listing has arrived starts a
 * new fetch instead of opening the screen.
 */
package com.pelvarel.maxisgetit.ui.activities.myaccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.controllers.LocalSearchController;
import com.pelvarel.maxisgetit.response.LocalSearchResponse;
import com.pelvarel.maxisgetit.ui.activities.FindItMainActivity;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;

public class FindItBusinessUserLogoActivity extends FindItMainActivity implements View.OnClickListener{
	private View header;
	private TextView manageImage ;
	private TextView manageLogo ;
	private TextView manageVideo ;
	/**
	 * Null until the first successful 111 reply; a later failed fetch leaves the earlier listing
	 * in place.
	 */
	private LocalSearchResponse localSearchResp; 
	private String companyId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findit_activity_home);
		frameLayout = (FrameLayout) findViewById(R.id.Frame_Layout);
		inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflator.inflate(R.layout.findit_business_user_upload_logo, null);
		frameLayout.addView(view);
		view.findViewById(R.id.tv_header).setOnClickListener(this);
		header  = view.findViewById(R.id.findit_tv_head);
		header.setOnClickListener(this);
		// The company id is read once here and reused for every fetch.
		companyId = getIntent().getStringExtra("CompanyID");
		((TextView)view.findViewById(R.id.tv_header)).setText(getString(R.string.upload_images));
		manageImage = (TextView) view.findViewById(R.id.manage_image);
		manageLogo = (TextView) view.findViewById(R.id.manage_logo);
		manageVideo = (TextView) view.findViewById(R.id.manage_video);
		manageImage.setOnClickListener(this);
		manageLogo.setOnClickListener(this);
		manageVideo.setOnClickListener(this);
	
	}

	@Override
	public void updateUI(Message msg) {
		// arg2 carries the event id, and arg1 == 0 marks a successful reply.
		if(msg.arg2==111){
			stopSppiner();
			// Kept for the manage screens, which receive it as "userImages". A failed reply brings
			// the error text, which is shown.
			if (msg.arg1 == 0)
				localSearchResp = (LocalSearchResponse)msg.obj;
			else
				showInfoDialog((String) msg.obj);
		}
		// All messages also reach the base class.
		super.updateUI(msg);
	}

	@Override
	public void setScreenData(Object screenData, int event, long time) {
		
		// Only the listing event 111 is forwarded to the handler.
		if (event == 111) {
			Message message = (Message) screenData;
			handler.sendMessage(message);
		}
		
	}
	/**
	 * Starts the spinner, which updateUI stops on the 111 reply, and requests the listing for
	 * companyId. It is called from onResume and from onClick when no listing is held yet.
	 */
	private void getData(){
		LocalSearchController lSearchController = new LocalSearchController(this, 111);
		startSppiner();
		lSearchController.requestService(companyId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching on every resume gives the manage screens a current listing after the user
		// returns from one of them.
		getData();
		slidingDrawer();
		AnalyticsHelper.trackSession(this, "DealDetailScreen");
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
		Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/undergrad-ultrathin.ttf");
		ViewGroup mContainer = (ViewGroup) findViewById(android.R.id.content).getRootView();
		setAppFont(mContainer,mFont,true);
		// Keeps the soft keyboard hidden, since this screen has no text input.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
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
		// The manage screens need the listing; without it, it is fetched again first.
		if (localSearchResp == null && (v.getId() == R.id.manage_image
				|| v.getId() == R.id.manage_logo || v.getId() == R.id.manage_video)) {
			getData();
			return;
		}
		switch (v.getId()) {
		// The header acts as a back control.
		case R.id.tv_header:
			this.finish();
			break;
		case R.id.manage_image:
			Intent manageImage = new Intent(FindItBusinessUserLogoActivity.this, FindItBusinessUserManageCompanyListingActivity.class);
			manageImage.putExtra("userImages",localSearchResp);
			startActivity(manageImage);
			break;
		case R.id.manage_logo:
			Intent manageLogo = new Intent(FindItBusinessUserLogoActivity.this, FindItBusinessUserManageLogoActivity.class);
			manageLogo.putExtra("userImages", localSearchResp);
			startActivity(manageLogo);
			break;
		case R.id.manage_video:
			Intent manageVideo = new Intent(FindItBusinessUserLogoActivity.this, FindItBusinessUserManageVideoActivity.class);
			manageVideo.putExtra("userImages", localSearchResp);
			startActivity(manageVideo);
			break;
		default:
			break;
		}
	}

}
