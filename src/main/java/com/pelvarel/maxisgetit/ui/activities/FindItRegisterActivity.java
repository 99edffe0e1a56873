/*
 * Registers a user in one of two ways: a sign-up form checked on the device and sent as a
 * registration request with event 7, or a Facebook or Google sign-in through SocialMediaUtility
 * whose outcome comes back in call. Controller replies reach setScreenData as Messages and are
 * posted to the inherited handler; updateUI then sorts them by msg.arg2, the event id. A reply for
 * a new user has its profile stored in mStore by onSiteLogin, which then sends a notify-login
 * request with event 80. The event 80 reply saves the Gigya session values and opens the home
 * screen.
 */
package com.pelvarel.maxisgetit.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvarel.framework.model.MaxisResponse;
import com.pelvarel.framework.utils.NativeHelper;
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.framework.utils.UiUtils;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.controllers.NotifyLoginController;
import com.pelvarel.maxisgetit.controllers.RegistrationController;
import com.pelvarel.maxisgetit.requests.RegistrationRequest;
import com.pelvarel.maxisgetit.response.login.GigyaUserInfo;
import com.pelvarel.maxisgetit.response.login.NotifyLoginResponse;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;
import com.pelvarel.maxisgetit.utils.SocialMediaUtility;

import java.util.HashMap;

public class FindItRegisterActivity extends FindItMainActivity implements SocialMediaUtility.ICallFromGigya, View.OnClickListener {

	
	private EditText mNameEditText;
	private EditText mEmailEditText;
	private EditText mPasswordEditText;
	private EditText mMobileNo;
	/**
	 * Holds the last sign-up that passed every check, so onSiteLogin can read the submitted name,
	 * email and mobile number when the reply arrives; it stays null until then.
	 */
	private RegistrationRequest mRequest;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findit_activity_register);
		AnalyticsHelper.logEvent("Login Screen");
		// Tapping anywhere in the root layout outside a field hides the keyboard.
		UiUtils.hideKeyboardOnTappingOutside(findViewById(R.id.root_layout), this);
		((LinearLayout) findViewById(R.id.fb_lout_btn)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.google_lout_btn)).setOnClickListener(this);
		
		((TextView) findViewById(R.id.tv_header)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_forgot_password)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_login)).setOnClickListener(this);
		((TextView) findViewById(R.id.btn_sign_up)).setOnClickListener(this);
		
		mNameEditText = (EditText) findViewById(R.id.et_name);
		mEmailEditText = (EditText) findViewById(R.id.et_email);
		mPasswordEditText = (EditText) findViewById(R.id.et_password);
		mMobileNo = (EditText) findViewById(R.id.et_mobile_number);
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so the slide-up pair plays whenever the screen comes back;
		// onPause sets the slide-down pair for leaving.
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
		// The font is loaded from assets on each resume and applied across the whole view tree by
		// the inherited setAppFont.
		Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/undergrad-ultrathin.ttf");
		setAppFont((ViewGroup) this.findViewById(android.R.id.content).getRootView(), mFont,true);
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
				
			case R.id.btn_sign_up:
				
				veifyDataAndRegister();
				
				break;
				
			case R.id.fb_lout_btn:
			
				// With no data connection only a dialog is shown, and break leaves before the
				// spinner starts, so nothing is left spinning.
				if(!NativeHelper.isDataConnectionAvailable(this)){
					this.showInfoDialog(getResources().getString(R.string.network_unavailable));
					break;
				}
				// The sign-in result arrives later in call, which stops the spinner started on the
				// next line.
				SocialMediaUtility.socialLogin("facebook", this,this);
				startSppiner();
				
				
				break;
				
			case R.id.google_lout_btn:
				if(!NativeHelper.isDataConnectionAvailable(this)){
					this.showInfoDialog(getResources().getString(R.string.network_unavailable));
					break;
				}
				SocialMediaUtility.socialLogin("googleplus", this,this);
				startSppiner();
				
				
				break;
				
			case R.id.tv_login:
				// The login screen replaces this one. Forgot password, below, keeps this screen on
				// the back stack.
				startActivity(new Intent(this, FindItLoginActivity.class));
				finish();
				break;
				
			case R.id.tv_forgot_password:
				startActivity(new Intent(this, FindItForgetPasswordActivity.class));
				break;
				
			default:
				break;
		}
		
	}
	
	/**
	 * Checks the fields in a fixed order: name, email, password, then mobile. At the first failure
	 * that field gets focus, the keyboard and a dialog, and the method returns without sending
	 * anything.
	 */
	private void veifyDataAndRegister() {
		
		//get name
		String name = mNameEditText.getText().toString().trim();
		// The trimmed value is written back, so the field shows exactly what will be sent.
		mNameEditText.setText(name);
		
		if(name.equals("")) {
			mNameEditText.requestFocus();
			com.pelvarel.maxisgetit.utils.UiUtils.showSoftKeyboard(this);
			showInfoDialog(getResources().getString(R.string.enter_name_msg));
			return;
		}
		
		//getEmail
		String email = mEmailEditText.getText().toString().trim();
		mEmailEditText.setText(email);
		
		if(email.equals("")) {
			mEmailEditText.requestFocus();
			com.pelvarel.maxisgetit.utils.UiUtils.showSoftKeyboard(this);
			showInfoDialog(getResources().getString(R.string.enter_valid_email));
			return;
		}
		if(!StringUtil.isNullOrEmpty(email) && !NativeHelper.isValidEmail(email)) {
			
				mEmailEditText.requestFocus();
				com.pelvarel.maxisgetit.utils.UiUtils.showSoftKeyboard(this);
				showAlertDialog(getResources().getString(R.string.enter_valid_email));
				return;
			
		}
		
		//getPassword
		String passwd = mPasswordEditText.getText().toString().trim();
		
		// The password is trimmed but not written back. It must then be at least 3 characters long
		// and hold no spaces: "ab" and "a b" both fail, while "abc" passes.
		if(passwd.indexOf(' ') != -1 || passwd.length() < 3) {
			mPasswordEditText.requestFocus();
			com.pelvarel.maxisgetit.utils.UiUtils.showSoftKeyboard(this);
			showAlertDialog(getResources().getString(R.string.enter_valid_password));
			return;
		}
		
		// The mobile number is optional and not trimmed.
		String mobileNo = mMobileNo.getText().toString();
		if(!StringUtil.isNullOrEmpty(mobileNo)){
			// A number is accepted only if it has 8 to 11 characters and starts with "1". For
			// example, "123456789" passes, while "1234567" (7 characters) and "0123456789" fail.
			if(mobileNo.length() <= 7 || mobileNo.length()>=12 || !mobileNo.startsWith("1")) {
				mMobileNo.requestFocus();
    			com.pelvarel.maxisgetit.utils.UiUtils.showSoftKeyboard(this);
    			showAlertDialog(getResources().getString(R.string.mobile_number_validation));
    			return;
			}
		}else{
			mobileNo = "";
		}
		
		// Event 7 is the id that the first branch of updateUI matches.
		RegistrationController regcController = new RegistrationController(this, 7);
		mRequest = new RegistrationRequest(this, name, passwd,mobileNo);
		if(email != null)
			mRequest.setEmail(email);
		startSppiner();
		regcController.requestService(mRequest);
		
	}	
	
	
	@Override
	public void setScreenData(Object screenData, int event, long time) {
		// Every event's data is cast to Message, so each controller used here must deliver one.
		handler.sendMessage((Message) screenData);

	}
	
	
	@Override
	public void updateUI(Message msg) {
		if(msg.arg2 == 7) {
			
			// An arg1 of 1 means obj is a message string to show; otherwise obj is the
			// MaxisResponse.
			if(msg.arg1 == 1){
				showInfoDialog((String) msg.obj);
			}else{
				
				MaxisResponse res = (MaxisResponse) msg.obj;
				
				// An existing user only sees the server message, and nothing is stored.
				if(!res.isNewUser()) {
					
					showInfoDialog(res.getServerMessage());
					
				}else{
					
					onSiteLogin(res);
					isfromRegister = true;
					
					// These inherited flags are set before the screen closes (on the event 80 reply)
					// so a popup can be shown after it. A missing link falls back to the portal address.
					if(res.isPopupAvailable()) {
						
						showWebViewDialog = true;
						linkURL = !StringUtil.isNullOrEmpty(res.getPopupLink()) ? res.getPopupLink() : "http://www.directory-portal.example";
					}
					
				}
			}
			stopSppiner();
		}else if(msg.arg2 == 80) {
		 	
			// Unless arg1 is 1, obj is a NotifyLoginResponse. On an error the stored session
			// values are left as they were, but the home screen still opens.
			if(msg.arg1 != 1){
				NotifyLoginResponse notifyResponse = (NotifyLoginResponse) msg.obj;
				mStore.setGigyaSessionSecret(notifyResponse.getResults().getData().getSessionSecret());
				mStore.setGigyaSessionToken(notifyResponse.getResults().getData().getSessionToken());
			}
			stopSppiner();
			startActivity(new Intent(this, FindItHomeActivity.class));
			// The result code 1 reaches whichever activity started this one for a result.
			setResult(1);
			finish();
		}
		else {
			
			stopSppiner();
		}
	}
	
	
	/**
	 * Logs the sign-up to analytics, marks the app as activated, registered and logged in, and
	 * copies the request fields into mStore, storing empty strings where a field is missing.
	 */
	private void onSiteLogin(MaxisResponse response) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("email_id", mRequest.getEmail());
		map.put("advertiser_id", mStore.getGUUID());
		AnalyticsHelper.logEventOnFlurryAndGoogle("Login Page", "Register", map,FindItRegisterActivity.class.getName());
		mStore.setAppActivated(true);
		mStore.setUserRegistered(true);
		mStore.setUserRegistered(true);
		mStore.setUserName(!StringUtil.isNullOrEmpty(mRequest.getUserName()) ? mRequest.getUserName() : "");
		mStore.setUserEmailId(!StringUtil.isNullOrEmpty(mRequest.getEmail()) ? mRequest.getEmail() : "");
		// The stored mobile number gets a "60" prefix, so "123456789" becomes "60123456789". An
		// empty number is stored as "".
		mStore.setUserMobileNumber(!StringUtil.isNullOrEmpty(mRequest.getMobileNumber()) ? "60" + mRequest.getMobileNumber() : "");
		mStore.setLoggedInUser(true);
		// A user id that is empty or "0" is stored as "", which makes the key below just
		// "isRegister".
		mStore.setUserID(!StringUtil.isNullOrEmpty(response.getUserId()) && !response.getUserId().equals("0") ? response.getUserId() : "");
		mStore.setNewUser(response.isNewUser());
		String uid = mStore.getUserID();
		mStore.setUserDomainValue("isRegister"+uid, 0);
		// The second analytics event is sent only when the stored email and the trimmed stored
		// name are both non-empty.
		if (!StringUtil.isNullOrEmpty(mStore.getUserEmail())
				&& !StringUtil.isNullOrEmpty(mStore.getUserName().trim())) {
			AnalyticsHelper.setUserID(mStore.getUserID());
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("UserId", mStore.getUserID());
			hashMap.put("UserName", mStore.getUserName());
			hashMap.put("UserEmail", mStore.getUserEmail());
			AnalyticsHelper.logEvent("Register", hashMap, true);
		}
		if(response.isNewUser()) {
			// Event 80 is the id of the updateUI branch that saves the session and opens the home
			// screen.
			NotifyLoginController rc = new NotifyLoginController(this, 80);
			rc.requestService("new");
		}else{
			stopSppiner();
		}
	}

	@Override
	public void call(boolean flag, String provider, GigyaUserInfo userInfo) {

		// A provider of "error" marks a failed sign-in, and only the spinner is stopped.
		if(provider.equals("error")){
			stopSppiner();
		}else{
			
			// notifyWebServer runs only when flag is true. The analytics event and onSocialLogin
			// run in both cases and read userInfo either way.
			mStore.setLoggedInUser(flag);
			
			if(flag)
				notifyWebServer(provider, userInfo);
			stopSppiner();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("email_id", userInfo.getEmail());
			map.put("advertiser_id", mStore.getGUUID());
			AnalyticsHelper.logEventOnFlurryAndGoogle("Login Page", "Register", map,FindItRegisterActivity.class.getName());
			onSocialLogin(userInfo);
		}
	}
	
	
	
}
