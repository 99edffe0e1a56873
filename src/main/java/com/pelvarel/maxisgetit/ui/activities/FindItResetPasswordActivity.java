/*
 * Sets a new password using the token passed in the launching intent, and shows the server's
 * answer to the event 167 request in a final dialog. The same screen hosts the shared header
 * search: a first touch opens the advanced panel, typing three or more characters opens the
 * auto-suggest screen for request 1002, and the search button runs a company search. Replies other
 * than event 167 go to the base class in both setScreenData and updateUI.
 */
package com.pelvarel.maxisgetit.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.controllers.ResetPasswordController;
import com.pelvarel.maxisgetit.dao.MaxisStore;
import com.pelvarel.maxisgetit.requests.ResetPasswordRequest;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;

import java.util.ArrayList;

public class FindItResetPasswordActivity extends FindItMainActivity {

	private ImageView mHeaderBackButton;
	private TextView mHeaderTitle;
	private EditText mEdResetPassword;
	private EditText mEdNewPassword;
	private EditText mEdEmail;
	/**
	 * This stays "" when the intent has no extras, and the request is then sent with an empty
	 * token.
	 */
	private String resetPasswordToken = "";
	private ImageView mHomeIconView;
	private ImageView mProfileIconView;
	private ImageView mSearchToggler;
	
	private LinearLayout advanceSearchLayout;
	private ImageView upArrow;
	ArrayList<String> ids = new ArrayList<String>();

	private ImageView mSearchBtn;
	private EditText mSearchEditText;
	private LinearLayout mSearchContainer;
	/**
	 * Tracks whether the advanced panel is shown, so the search box touch only opens it and
	 * upArrow only closes it.
	 */
	private boolean isAdvanceSearchLayoutOpen=false;
	
	LinearLayout wholeSearchBoxContainer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findit_activity_reset_password);
		mHomeIconView=(ImageView) findViewById(R.id.goto_home_icon);
		mHomeIconView.setOnClickListener(this);
		
		mProfileIconView=(ImageView) findViewById(R.id.show_profile_icon);
		mProfileIconView.setOnClickListener(this);
		
		mSearchBtn=(ImageView)findViewById(R.id.search_icon_button);
		mSearchBtn.setOnClickListener(this);
		
		mSearchEditText=(EditText) findViewById(R.id.search_box);
		
		
		mSearchContainer=(LinearLayout)findViewById(R.id.search_box_container);
		wholeSearchBoxContainer=(LinearLayout)findViewById(R.id.whole_search_box_container);
		mSearchToggler=(ImageView)findViewById(R.id.search_toggler);
		mSearchToggler.setOnClickListener(this);
		
		mHeaderBackButton = (ImageView) findViewById(R.id.header_btn_back);
		mHeaderBackButton.setOnClickListener(this);
		mSearchBtn = (ImageView) findViewById(R.id.search_icon_button);
		mSearchBtn.setOnClickListener(this);
		mSearchEditText = (EditText) findViewById(R.id.search_box);
		mEdEmail = (EditText) findViewById(R.id.rp_et_email);
		mEdNewPassword = (EditText) findViewById(R.id.rp_et_new_password);
		mEdResetPassword = (EditText) findViewById(R.id.rp_et_retype_password);
		mHeaderTitle = (TextView) findViewById(R.id.tv_header);
		mHeaderTitle.setOnClickListener(this);

		mHeaderTitle.setText(Html.fromHtml(getResources().getString(R.string.recover_password)));
		findViewById(R.id.rp_btn_reset_password).setOnClickListener(this);

		// Bundle.getString with a default returns "" when the key is absent.
		if (getIntent().getExtras() != null)
			resetPasswordToken = getIntent().getExtras().getString("FORGET_PASSWORD_TOKEN", "");

		// This must run after mEdEmail is assigned, because it fills that field for a registered
		// user.
		setData();
		advanceSearchLayout=(LinearLayout)findViewById(R.id.advanceSearch);
		// The advanced panel starts hidden until the search box is first touched.
		advanceSearchLayout.setVisibility(View.GONE);
		upArrow=(ImageView)findViewById(R.id.upArrow);
		upArrow.setOnClickListener(this);
		// The search box is prefilled with the stored keyword, trimmed.
		mSearchEditText.setText(!StringUtil.isNullOrEmpty(mStore.getSearchKeyword())?mStore.getSearchKeyword().trim() : "");
		mSearchEditText.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(!isAdvanceSearchLayoutOpen){
					isAdvanceSearchLayoutOpen=true;
					advanceSearchLayout.setVisibility(View.VISIBLE);
				}
				// Returning false leaves the touch unconsumed, so the EditText still takes focus
				// and places the cursor.
				return false;
			}
		});
		
		mSearchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				// The auto-suggest screen opens only for text of three or more characters that is
				// not a substring of the last keyword sent. Typing "cafe" after "caf" opens it
				// again, but deleting back from "cafe" to "caf" does not, because "cafe" contains
				// "caf".
				if (s.toString().length() >= 3 && !searchKeyword.contains(s.toString()) && !suggestedKeyword.contains(s.toString())) {
					
					Intent intent = new Intent(FindItResetPasswordActivity.this,FindItAutoSuggestActivity.class);
					// CLEAR_TOP with SINGLE_TOP reuses an auto-suggest screen already on top
					// instead of stacking a new one.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("KEYWORD", s.toString());
					startActivityForResult(intent, 1002);
					searchKeyword = s.toString();
				}
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				// beforeTextChanged sees the old text, so once it falls below three characters
				// both keywords are cleared, and typing the same word again reopens suggestions.
				if (s.toString().length() < 3) {
					
					searchKeyword = "";
					suggestedKeyword = "";
					
				}
				
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.trackSession(this, "ResetPasswordScreen");
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void setData() {
		MaxisStore store = MaxisStore.getStore(this);

		if (store.isRegisteredUser())
			mEdEmail.setText(store.getUserEmail());
	}

	@Override
	public Activity getMyActivityReference() {
		return null;
	}

	private String searchKeyword = "", suggestedKeyword = "";
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back icon and the header title both fall through to finish.
		case R.id.header_btn_back:
		case R.id.tv_header:
			
			finish();
			
			break;
			
		case R.id.rp_btn_reset_password:
			// The new password is not trimmed, so a leading or trailing space fails the no-space
			// check.
			String password = mEdNewPassword.getText().toString();
			if (password.indexOf(' ') != -1 || password.equals("")) {
				showAlertDialog("Please enter valid New Password without blank spaces in 'New Password' field");
				return;
			}
			String retypePassword = mEdResetPassword.getText().toString();
			if (retypePassword.indexOf(' ') != -1 || retypePassword.equals("")) {
				showAlertDialog("Please enter valid Password without blank spaces in 'Retype New Password' field");
				return;
			}

			// Both entries must match exactly, including case.
			if (!password.equals(retypePassword)) {
				showAlertDialog("Password typed in 'New Password' and 'Retype New Password' fields are not same. Please correct it.");
				return;
			}

			resetPassword(password);

			break;
		case R.id.goto_home_icon:
			AnalyticsHelper.logEvent("GoToHome icon is clicked");
			showHomeScreen();
			
			break;
			
		case R.id.show_profile_icon:
			onProfileClick();
			
			break;
			
		case R.id.upArrow:
			if(isAdvanceSearchLayoutOpen){
				isAdvanceSearchLayoutOpen=false;
				advanceSearchLayout.setVisibility(View.GONE);
			}
			break;
			
		case R.id.search_toggler:
			AnalyticsHelper.logEvent("Search icon is clicked");
			// The outer and inner containers each flip their own visibility on every tap.
			if(wholeSearchBoxContainer.getVisibility()==View.VISIBLE)
			wholeSearchBoxContainer.setVisibility(View.GONE);
			else
				wholeSearchBoxContainer.setVisibility(View.VISIBLE);
			
			if(mSearchContainer.getVisibility()==View.VISIBLE){
				mSearchContainer.setVisibility(View.GONE);
			}else{
				mSearchContainer.setVisibility(View.VISIBLE);
			}
			
			break;

		case R.id.search_icon_button:
			// The typed text is searched as it stands, without trimming.
			performSearch("company", mSearchEditText.getText().toString(), null, 4);
			break;
		}
	}

	private void resetPassword(String password) {
		ResetPasswordRequest rpRequest = new ResetPasswordRequest();
		rpRequest.setPassword(password);
		rpRequest.setToken(resetPasswordToken);
		// Event 167 is the id that setScreenData and updateUI route to this screen's own handling.
		ResetPasswordController rpController = new ResetPasswordController(this, 167);
		startSppiner();
		rpController.requestService(rpRequest);
	}

	@Override
	public void updateUI(Message msg) {
		
		if (msg.arg2 == 167) {
			// The spinner stops before either dialog appears.
			stopSppiner();
			// A non-zero arg1 means obj is the server's error text. Zero shows the success string
			// resource.
			if (msg.arg1 != 0)
				showFinalDialog((String)msg.obj);
			else
				showFinalDialog(getResources().getString(R.string.rp_success_msg));
		}else{
			// e.g. the profile the profile icon asked for (event 11)
			super.updateUI(msg);
		}
	}

	@Override
	public void setScreenData(Object screenData, int event, long time) {

		// Every event is forwarded; updateUI filters on arg2. The base turns the replies of its own
		// services (the search's Response) into a Message.
		if (event == 167) {
			// Only the reset reply is treated as a ready-made Message here.
			handler.sendMessage((Message) screenData);
		}else{
			super.setScreenData(screenData, event, time);
		}

	}
}
