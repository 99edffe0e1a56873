/*
 * Lets a guest create an account, either with a name, email, password and optional mobile number,
 * or through a Facebook or Google+ sign-in run by SocialMediaUtility. A form submit is validated
 * field by field and sent through RegistrationController with request id 7. Controller replies
 * come back through setScreenData and are dispatched in updateUI by arg2. A successful
 * registration stores the profile in mStore via onSiteLogin and, for a new user, follows up with a
 * notify-login request (id 80) whose reply saves the Gigya session secret and token. Social
 * sign-in returns through call, which records the linked identities (id 82) and the profile, then
 * closes the screen with result 1.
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

import com.pelvarel.framework.db.MyApplication;
import com.pelvarel.framework.model.MaxisResponse;
import com.pelvarel.framework.utils.NativeHelper;
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.framework.utils.UiUtils;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.controllers.AddSocialUIdController;
import com.pelvarel.maxisgetit.controllers.NotifyLoginController;
import com.pelvarel.maxisgetit.controllers.RegistrationController;
import com.pelvarel.maxisgetit.requests.RegistrationRequest;
import com.pelvarel.maxisgetit.response.login.GigyaProvidersInfo;
import com.pelvarel.maxisgetit.response.login.GigyaUserInfo;
import com.pelvarel.maxisgetit.response.login.NotifyLoginResponse;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;
import com.pelvarel.maxisgetit.utils.SocialMediaUtility;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindItGuestRegisterActivity extends FindItMainActivity
		implements View.OnClickListener, SocialMediaUtility.ICallFromGigya {


	private EditText mNameEditText;
	private EditText mEmailEditText;
	private EditText mPasswordEditText;
	/**
	 * Holds the last submitted registration. onSiteLogin reads the name, email and mobile number
	 * back from it when the reply arrives, so it must be set before the request is sent.
	 */
	private RegistrationRequest mRequest;
	private EditText mMobileNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findit_activity_register);
		AnalyticsHelper.logEvent("Login Screen");
		UiUtils.hideKeyboardOnTappingOutside(findViewById(R.id.root_layout),
				this);
		((LinearLayout) findViewById(R.id.fb_lout_btn))
				.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.google_lout_btn))
				.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_header)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_forgot_password))
				.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_login)).setOnClickListener(this);
		((TextView) findViewById(R.id.btn_sign_up)).setOnClickListener(this);
		mNameEditText = ((EditText) findViewById(R.id.et_name));
		mEmailEditText = ((EditText) findViewById(R.id.et_email));
		mPasswordEditText = ((EditText) findViewById(R.id.et_password));
		mMobileNo = ((EditText) findViewById(R.id.et_mobile_number));
	}

	@Override
	protected void onResume() {
		super.onResume();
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
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_header:
			finish();
			break;
		case R.id.btn_sign_up:
			veifyDataAndRegister();
			break;
		case R.id.fb_lout_btn:
			// Social sign-in starts only when there is a data connection. The spinner started here
			// is stopped in call when the provider reports back, including when the provider is
			// "error".
			if (NativeHelper.isDataConnectionAvailable(this)) {
				SocialMediaUtility.socialLogin("facebook", this,this);
				startSppiner();
			} else {
				showInfoDialog(getResources().getString(
						R.string.network_unavailable));
			}

			break;
		case R.id.google_lout_btn:
			if (NativeHelper.isDataConnectionAvailable(this)) {
				SocialMediaUtility.socialLogin("googleplus", this,this);
				startSppiner();
			} else {
				showInfoDialog(getResources().getString(
						R.string.network_unavailable));
			}

			break;
		case R.id.tv_login:
			// Finishing after launching the login screen keeps this screen out of the back stack.
			startActivity(new Intent(this, FindItGuestLoginActivity.class));
			finish();
			break;
		case R.id.tv_forgot_password:
			startActivity(new Intent(this, FindItForgetPasswordActivity.class));
			break;
		}
	}

	/**
	 * Checks the fields in the order name, email, password, mobile and stops at the first failure,
	 * focusing that field, raising the keyboard and showing a dialog. Name and email are written
	 * back trimmed, so the user sees exactly what was checked.
	 */
	private void veifyDataAndRegister() {

		String name = mNameEditText.getText().toString().trim();
		mNameEditText.setText(name);
		if (name.equals("")) {
			mNameEditText.requestFocus();
			com.pelvarel.maxisgetit.utils.UiUtils.showSoftKeyboard(this);
			showInfoDialog(getResources().getString(R.string.enter_name_msg));
		} else {

			String email = mEmailEditText.getText().toString().trim();
			mEmailEditText.setText(email);
			if (email.equals("")) {
				mEmailEditText.requestFocus();
				com.pelvarel.maxisgetit.utils.UiUtils.showSoftKeyboard(this);
				showInfoDialog(getResources().getString(
						R.string.enter_email_id));
			} else if (!(StringUtil.isNullOrEmpty(email))
					&& !(NativeHelper.isValidEmail(email))) {
				mEmailEditText.requestFocus();
				com.pelvarel.maxisgetit.utils.UiUtils.showSoftKeyboard(this);
				showAlertDialog(getResources()
						.getString(R.string.enter_valid_email));
			} else {

				String passwd = mPasswordEditText.getText().toString();

				// A password must be non-empty, contain no space and have at least 3 characters:
				// "ab" and "a bc" are rejected, while "abc" passes. The password is not trimmed.
				if (passwd.indexOf(' ') != -1 || passwd.equals("")
						|| passwd.length() < 3) {
					mPasswordEditText.requestFocus();
					com.pelvarel.maxisgetit.utils.UiUtils.showSoftKeyboard(this);
					showAlertDialog(getResources().getString(
							R.string.enter_valid_password));
				} else {
					// The mobile number is optional. When given, it must be 8 to 11 characters
					// long and start with "1", so "123456789" passes while "0123456789" and
					// "1234567" fail. It is not trimmed before the check.
					String mobileNo = mMobileNo.getText().toString();
					if (!StringUtil.isNullOrEmpty(mobileNo)) {
						if (mobileNo.length() < 8
								|| mobileNo.length() > 11
								|| !mobileNo.startsWith("1")) {
							mMobileNo.requestFocus();
							com.pelvarel.maxisgetit.utils.UiUtils.showSoftKeyboard(this);
							showAlertDialog(getResources().getString(R.string.mobile_number_validation));
							return;
						}
					} else {
						mobileNo = "";
					}
					// updateUI handles replies whose arg2 is 7, the same id given here.
					RegistrationController regcController = new RegistrationController(
							this, 7);
					mRequest = new RegistrationRequest(this, name, passwd,
							mobileNo);
					if (email != null) {
						mRequest.setEmail(email);

					}

					startSppiner();
					regcController.requestService(mRequest);
				}

			}
		}

	}

	@Override
	public void setScreenData(Object screenData, int event, long time) {
		// Controller replies arrive as a Message and are re-posted to the inherited handler rather
		// than handled inline; updateUI then reads them.
		Message requestMsg = (Message) screenData;
		handler.sendMessage(requestMsg);
	}

	@Override
	public void updateUI(Message msg) {

		Message message = (Message) msg;
		// For a registration reply, an arg1 of 1 carries error text in obj. Otherwise obj is a
		// MaxisResponse: only a new user is logged in, and an existing account just shows the
		// server message.
		if (message.arg2 == 7) {

			if (msg.arg1 == 1) {
				showInfoDialog((String) message.obj);
			} else {
				MaxisResponse res = (MaxisResponse) message.obj;
				if (!res.isNewUser()) {
					showInfoDialog(res.getServerMessage());
				} else {
					onSiteLogin(res);
					isfromRegister = true;
					if (res.isPopupAvailable()) {
						showWebViewDialog = true;
						linkURL = !StringUtil.isNullOrEmpty(res.getPopupLink()) ? res
								.getPopupLink() : "http://www.directory.example";
					}
					this.setResult(1);
					finish();
				}
			}
			stopSppiner();
		}

		// The notify-login reply (id 80) saves the Gigya session secret and token unless arg1 is
		// 1, then closes with result 1 either way. Any other id just stops the spinner.
		if (msg.arg2 == 80) {

			if (msg.arg1 != 1) {

				NotifyLoginResponse notifyResponse = (NotifyLoginResponse) message.obj;
				mStore.setGigyaSessionSecret(notifyResponse.getResults()
						.getData().getSessionSecret());
				mStore.setGigyaSessionToken(notifyResponse.getResults()
						.getData().getSessionToken());
			}
			stopSppiner();
			this.setResult(1);
			finish();

		} else {
			stopSppiner();
		}
	}

	/**
	 * Copies the registration into mStore from mRequest rather than from the reply; only the user
	 * id and the new-user flag come from the response.
	 */
	private void onSiteLogin(MaxisResponse response) {
		mStore.setAppActivated(true);
		mStore.setUserRegistered(true);
		mStore.setUserRegistered(true);
		mStore.setUserName(mRequest.getUserName());
		mStore.setUserEmailId(mRequest.getEmail());
		// A non-empty mobile number is stored with "60" prepended, so "123456789" becomes
		// "60123456789". FindItHelpActivity strips this prefix when it prefills its form.
		mStore.setUserMobileNumber(!StringUtil.isNullOrEmpty(mRequest.getMobileNumber()) ? "60" + mRequest.getMobileNumber() : "");
		mStore.setLoggedInUser(true);
		// A missing user id, or one equal to "0", is stored as an empty string.
		mStore.setUserID(!StringUtil.isNullOrEmpty(response.getUserId())
				&& !(response.getUserId()).equals("0") ? response.getUserId()
				: "");
		mStore.setNewUser(response.isNewUser());
		// Analytics receives the user id and a Register event only when both the email and a
		// non-blank name are stored.
		if (!StringUtil.isNullOrEmpty(mStore.getUserEmail())
				&& !StringUtil.isNullOrEmpty(mStore.getUserName().trim())) {
			AnalyticsHelper.setUserID(mStore.getUserID());
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("UserId", mStore.getUserID());
			map.put("UserName", mStore.getUserName());
			map.put("UserEmail", mStore.getUserEmail());
			AnalyticsHelper.logEvent("Register", map, true);
		}
		// Only new users trigger the notify-login request, and its reply is handled in updateUI
		// under id 80.
		if (response.isNewUser()) {
			NotifyLoginController notifyLoginController = new NotifyLoginController(
					this, 80);
			notifyLoginController.requestService("new");
		} else {

			stopSppiner();
		}

	}

	@Override
	public Activity getMyActivityReference() {
		return null;
	}

	/**
	 * Callback from SocialMediaUtility. The provider "error" only stops the spinner. Any other
	 * result records the login flag, notifies the web server when logged in, and registers the
	 * social profile.
	 */
	@Override
	public void call(boolean isLoggedIn, String provider, GigyaUserInfo userInfo) {
		if (provider.equals("error")) {
			
			stopSppiner();

		} else {

			mStore.setLoggedInUser(isLoggedIn);
			if (isLoggedIn) {
				notifyWebServer(provider, userInfo);
			}
			
			stopSppiner();
			onGuestSocialRegister(userInfo);
		}
	}

	/**
	 * Sends the user's linked identities as {"provider_data":[{"provider_uid":…,"provider":…}]}
	 * with id 82, then stores the profile and closes with result 1. A JSON failure is printed and
	 * does not stop the profile from being stored.
	 */
	private void onGuestSocialRegister(GigyaUserInfo userInfo) {
		try {
			JSONObject postData = new JSONObject();

			if (userInfo != null) {
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < userInfo.getIdentities().size(); i++) {
					JSONObject providerData = new JSONObject();
					providerData.put("provider_uid", ""
							+ ((GigyaProvidersInfo) userInfo.getIdentities().get(i)).getProviderUID());
					providerData.put("provider", ""
							+ ((GigyaProvidersInfo) userInfo.getIdentities().get(i)).getProvider());
					jsonArray.put(providerData);
				}
				postData.put("provider_data", jsonArray);

				AddSocialUIdController addSocialUIDController = new AddSocialUIdController(this, 82);
				addSocialUIDController.requestService(postData);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		MyApplication.userInfo = userInfo;
		mStore.setUserID(userInfo.getUID());
		mStore.setProvider(userInfo.getLoginProvider());
		mStore.setGigyaProviderID(userInfo.getLoginProviderUID());
		mStore.setSocialUID(userInfo.getUID());
		String mLastName = !StringUtil.isNullOrEmpty(userInfo.getLastName()) ? userInfo
				.getLastName() : "";
		String mFirstName = !StringUtil.isNullOrEmpty(userInfo.getFirstName()) ? userInfo
				.getFirstName() : "";
		// Missing name parts become empty strings. A user with only the first name "Ana" is stored
		// as "Ana ", and one with neither part as " "; the trim in the check below keeps the
		// latter out of analytics.
		mStore.setUserName(mFirstName + " " + mLastName);
		mStore.setUserEmailId(userInfo.getEmail());
		mStore.setAppActivated(true);
		mStore.setUserRegistered(true);
		mStore.setLoggedInUser(true);
		if (!StringUtil.isNullOrEmpty(mStore.getUserEmail())
				&& !StringUtil.isNullOrEmpty(mStore.getUserName().trim())) {
			AnalyticsHelper.setUserID(mStore.getUserID());
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("UserId", mStore.getUserID());
			map.put("UserName", mStore.getUserName());
			map.put("UserEmail", mStore.getUserEmail());
			AnalyticsHelper.logEvent("SocialLogin", map, true);
		}
		this.setResult(1);
		finish();
	}

}
