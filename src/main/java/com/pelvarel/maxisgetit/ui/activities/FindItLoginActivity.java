/*
 * Runs the sign-in screen, which offers email/password login and two social logins, and then opens
 * the home screen. Email login is checked on the device and sent through LoginController with
 * request id 10. That reply arrives in updateUI as msg.arg2 == 10 and, on success, triggers a
 * UserDetailController request with id 11. When the id 11 reply succeeds, the home screen opens
 * and this one finishes. Social logins go through SocialMediaUtility and report back through
 * call(). A spinner runs while each request is pending.
 */
package com.pelvarel.maxisgetit.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvarel.framework.utils.NativeHelper;
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.framework.utils.UiUtils;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.controllers.LoginController;
import com.pelvarel.maxisgetit.controllers.UserDetailController;
import com.pelvarel.maxisgetit.requests.LoginRequest;
import com.pelvarel.maxisgetit.response.UserDetailResponse;
import com.pelvarel.maxisgetit.response.login.GigyaUserInfo;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;
import com.pelvarel.maxisgetit.utils.SocialMediaUtility;

import java.util.HashMap;

public class FindItLoginActivity extends FindItMainActivity implements View.OnClickListener,SocialMediaUtility.ICallFromGigya{
	private EditText mEmailEditText, mPasswordEditText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findit_activity_login);
		
		AnalyticsHelper.logEvent("Login Screen");
		// Tapping outside the inputs hides the soft keyboard.
		UiUtils.hideKeyboardOnTappingOutside(findViewById(R.id.root_layout), this);
		((LinearLayout) findViewById(R.id.fb_lout_btn)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.google_lout_btn)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_header)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_forgot_password)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_register_here)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_log_in)).setOnClickListener(this);
		// The two inputs are kept as fields because veifyDataAndLogin reads them again on each
		// login tap.
		mEmailEditText = (EditText) findViewById(R.id.et_email);
		mPasswordEditText = (EditText)findViewById(R.id.et_password);
	}
	

	@Override
	public void showToast(String message) {
		// A duration of 1 matches Toast.LENGTH_LONG.
		Toast.makeText(this, message, 1).show();
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_header:
			finish();
			break;
		case R.id.btn_log_in:
			veifyDataAndLogin();
			break;
		case R.id.fb_lout_btn:
			// Without a data connection, a dialog is shown and no social login starts. The spinner
			// started after socialLogin is stopped in call().
			if (!NativeHelper.isDataConnectionAvailable(this)) {
				showInfoDialog(getResources().getString(R.string.network_unavailable));
				break;
			}
			SocialMediaUtility.socialLogin("facebook", this, this);
			startSppiner();
			break;
		case R.id.google_lout_btn:
			if (!NativeHelper.isDataConnectionAvailable(this)) {
				showInfoDialog(getResources().getString(R.string.network_unavailable));
				break;
			}
			SocialMediaUtility.socialLogin("googleplus", this, this);
			startSppiner();
			break;
		case R.id.tv_forgot_password:
			startActivity(new Intent(this, FindItForgetPasswordActivity.class));
			break;
		// Registration replaces this screen, so going back from it skips the login screen.
		case R.id.tv_register_here:
			startActivity(new Intent(this, FindItRegisterActivity.class));
			finish();
			break;
		default:
			break;
		}
		
	}
	
	
	@Override
	public Activity getMyActivityReference() {
		return null;
	}
	@Override
	protected void onResume() {
		super.onResume();
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
		// The font is loaded again on each resume and applied to the whole view tree under the
		// root.
		Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/undergrad-ultrathin.ttf");
		setAppFont((ViewGroup) findViewById(android.R.id.content).getRootView(), mFont, true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
	}
	
	/**
	 * Each check shows one dialog, focuses the field that failed, opens the keyboard and returns,
	 * so only the first problem found is reported.
	 */
	private void veifyDataAndLogin() {
		String email = mEmailEditText.getText().toString().trim();
		mEmailEditText.setText(email);
		
		if (email.equals("")) {
			mEmailEditText.requestFocus();
			com.pelvarel.maxisgetit.utils.UiUtils.showSoftKeyboard(this);
			
			showInfoDialog(getResources().getString(R.string.enter_email_id));
			return;
		} else if (!StringUtil.isNullOrEmpty(email) && !NativeHelper.isValidEmail(email)) {
			mEmailEditText.requestFocus();
			com.pelvarel.maxisgetit.utils.UiUtils.showSoftKeyboard(this);
			
			showAlertDialog(getResources().getString(R.string.enter_valid_email));
			return;
		} else {
			String passwd = mPasswordEditText.getText().toString();
			// The password is not trimmed. "ab" and "a b c" are rejected, while "abc" passes.
			if (passwd.indexOf(' ') != -1 || passwd.equals("") || passwd.length() < 3) {
				mPasswordEditText.requestFocus();
				com.pelvarel.maxisgetit.utils.UiUtils.showSoftKeyboard(this);
				
				showAlertDialog(getResources().getString(R.string.enter_valid_password));
				return;
			} else {
				// The id 10 is the value that updateUI expects in msg.arg2 for the login reply.
				LoginController loginController = new LoginController(this,
						10);
				startSppiner();
				LoginRequest loginRequest = new LoginRequest();
				loginRequest.setEmail(email);
				loginRequest.setPassword(passwd);

				loginController.requestService(loginRequest);
			}
		}
	}
	
	@Override
	public void setScreenData(Object screenData, int event, long timeStamp) {
		// Each branch passes the same Message to the inherited handler.
		if (event == 10) {
			handler.sendMessage((Message) screenData);
		} else if (event == 11) {
			handler.sendMessage((Message) screenData);
		} else if (event == 21
				|| event == 22
				|| event == 86) {

			handler.sendMessage((Message) screenData);
		} else {
			handler.sendMessage((Message) screenData);
		}
	}
	
	@Override
	public void updateUI(Message msg) {
		// arg1 == 1 marks a failed reply whose obj is the error text. Otherwise obj holds a
		// UserDetailResponse.
		if (msg.arg2 == 10) {
			if (msg.arg1 == 1) {
				showInfoDialog((String) msg.obj);
				stopSppiner();
			}else{
				stopSppiner();
				UserDetailResponse mUserDetail = (UserDetailResponse) msg.obj;
				// The site login is recorded and logged only when both email and trimmed name are
				// non-empty.
				if(!StringUtil.isNullOrEmpty(mUserDetail.getEmail()) && !StringUtil.isNullOrEmpty(mUserDetail.getName().trim())){
					onSiteLogin(mUserDetail);
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("email_id", mUserDetail.getEmail());
					params.put("advertiser_id", mStore.getGUUID());
					AnalyticsHelper.logEventOnFlurryAndGoogle("Login Page", "Login", params, FindItLoginActivity.class.getName());
					
				}
				if(mUserDetail.isPopupAvailable()){
					showWebViewDialog = true;
					// An empty popup link falls back to a fixed default address.
					linkURL  = !StringUtil.isNullOrEmpty(mUserDetail.getPopupLink())?mUserDetail.getPopupLink():"http://www.portal.example";
				}
				// The second stage fetches user details for the stored mobile number. Its reply
				// comes back with id 11 and is handled in the branch below.
				UserDetailController controller=new UserDetailController(FindItLoginActivity.this, 11);
				controller.requestService(mStore.getUserMobileNumber());
				startSppiner();
			}
		}else if(msg.arg2 == 11){
			if(msg.arg1 == 1){
				showInfoDialog((String) msg.obj);
				stopSppiner();
			} else{
				stopSppiner();
				UserDetailResponse mUserDetail = (UserDetailResponse) msg.obj;
				if(!StringUtil.isNullOrEmpty(mUserDetail.getEmail()) && !StringUtil.isNullOrEmpty(mUserDetail.getName().trim())){
					onSiteLogin(mUserDetail);
				}
				// After the detail reply, the home screen opens whether or not the email and name
				// checks passed.
				startActivity(new Intent(FindItLoginActivity.this, FindItHomeActivity.class));
				finish();
			}
		}else{
			stopSppiner();
		}
		
	}

	@Override
	public void call(boolean isLoginSuccess, String operation,GigyaUserInfo userData) {
		// The "error" operation only stops the spinner. Any other operation stores the login flag,
		// and only a successful one notifies the server.
		if (operation.equals("error")) {
			stopSppiner();
		} else {
			mStore.setLoggedInUser(isLoginSuccess);
			if (isLoginSuccess) {// on successful login notify web server
				notifyWebServer(operation, userData);
			}
			stopSppiner();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("email_id", userData.getEmail());
			params.put("advertiser_id", mStore.getGUUID());
			AnalyticsHelper.logEventOnFlurryAndGoogle("Login Page", "Login", params, FindItLoginActivity.class.getName());
			// onSocialLogin and the analytics event run even when isLoginSuccess is false.
			onSocialLogin(userData);
		}
		
	}
	
}
