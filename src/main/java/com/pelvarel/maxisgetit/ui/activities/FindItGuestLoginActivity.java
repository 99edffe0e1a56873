/*
 * Runs the login screen, which supports email and password login and social login. Email login
 * checks the fields and sends a LoginRequest through LoginController with request id 10. Its reply
 * reaches updateUI as a Message whose arg2 is that id. Social login starts in SocialMediaUtility
 * and ends in the call callback. That callback writes the social identity into mStore, registers
 * the provider ids with AddSocialUIdController (id 82), and finishes with result code 1.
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

import com.pelvarel.framework.db.MyApplication;
import com.pelvarel.framework.utils.NativeHelper;
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.framework.utils.UiUtils;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.controllers.AddSocialUIdController;
import com.pelvarel.maxisgetit.controllers.LoginController;
import com.pelvarel.maxisgetit.requests.LoginRequest;
import com.pelvarel.maxisgetit.response.UserDetailResponse;
import com.pelvarel.maxisgetit.response.login.GigyaProvidersInfo;
import com.pelvarel.maxisgetit.response.login.GigyaUserInfo;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;
import com.pelvarel.maxisgetit.utils.SocialMediaUtility;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindItGuestLoginActivity extends FindItMainActivity implements android.view.View.OnClickListener, SocialMediaUtility.ICallFromGigya {

	private EditText mEmailEditText, mPasswordEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findit_activity_login);

		AnalyticsHelper.logEvent("Login Screen");
		// Tapping outside an input on the root layout hides the keyboard.
		UiUtils.hideKeyboardOnTappingOutside(findViewById(R.id.root_layout), this);

		((LinearLayout) findViewById(R.id.fb_lout_btn)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.google_lout_btn)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_header)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_forgot_password)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_log_in)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_register_here)).setOnClickListener(this);
		mEmailEditText = (EditText) findViewById(R.id.et_email);
		mPasswordEditText = (EditText) findViewById(R.id.et_password);
	}

	@Override
	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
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
				// Social login starts only with a data connection. The spinner started here is
				// stopped in call, on both its error and success paths.
				if (!NativeHelper.isDataConnectionAvailable(this)) {
					showInfoDialog(getResources().getString(R.string.network_unavailable));
				} else {
					SocialMediaUtility.socialLogin("facebook", this, this);
					startSppiner();
				}
				break;
			case R.id.google_lout_btn:
				if (!NativeHelper.isDataConnectionAvailable(this)) {
					showInfoDialog(getResources().getString(R.string.network_unavailable));
				} else {
					SocialMediaUtility.socialLogin("googleplus", this, this);
					startSppiner();
				}
				break;
			case R.id.tv_forgot_password:
				// Forgot password opens on top of this screen, while registration replaces it
				// because finish follows.
				startActivity(new Intent(this, FindItForgetPasswordActivity.class));
				break;

			case R.id.tv_register_here:
				startActivity(new Intent(this, FindItGuestRegisterActivity.class));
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
		Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/undergrad-ultrathin.ttf");
		setAppFont((ViewGroup) findViewById(android.R.id.content).getRootView(), mFont, true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
	}

	/**
	 * Checks the email first: it must be non-empty and a valid address. Then the password must be
	 * non-empty, have no space and be at least 3 characters long. For example, "abc" passes, while
	 * "ab" and "a bc" fail. The email is trimmed and written back, but the password is used
	 * exactly as typed.
	 */
	private void veifyDataAndLogin() {

		String str = mEmailEditText.getText().toString().trim();
		mEmailEditText.setText(str);
		if (str.equals("")) {
			mEmailEditText.requestFocus();
			com.pelvarel.maxisgetit.utils.UiUtils.showSoftKeyboard(this);
			showInfoDialog(getResources().getString(R.string.enter_email_id));
			return;
		} else if (!StringUtil.isNullOrEmpty(str) && !NativeHelper.isValidEmail(str)) {
			mEmailEditText.requestFocus();
			com.pelvarel.maxisgetit.utils.UiUtils.showSoftKeyboard(this);
			showAlertDialog(getResources().getString(R.string.enter_valid_email));
			return;
		} else {

			String passwd = mPasswordEditText.getText().toString();

			if (passwd.indexOf(' ') == -1 && !passwd.equals("") && passwd.length() >= 3) {
				// Id 10 must match the arg2 check in updateUI, or the login reply would only stop
				// the spinner.
				LoginController loginController = new LoginController(this, 10);
				startSppiner();
				LoginRequest loginRequest = new LoginRequest();
				loginRequest.setEmail(str);
				loginRequest.setPassword(passwd);

				loginController.requestService(loginRequest);
			} else {
				mPasswordEditText.requestFocus();
				com.pelvarel.maxisgetit.utils.UiUtils.showSoftKeyboard(this);
				showAlertDialog(getResources().getString(R.string.enter_valid_password));
			}
		}

	}

	@Override
	public void setScreenData(Object _response, int reqType, long timePeriod) {

		// Every reqType, including 10, 11, 21, 22 and 86, posts the response to the handler the
		// same way, so each must be a Message.
		if (reqType == 10) {
			handler.sendMessage((Message) _response);
		} else if (reqType == 11) {
			handler.sendMessage((Message) _response);
		} else if (reqType == 21 || reqType == 22 || reqType == 86) {
			handler.sendMessage((Message) _response);
		} else {
			handler.sendMessage((Message) _response);
		}

	}

	@Override
	public void updateUI(Message msg) {

		// For a login reply, arg1 == 1 carries an error text. Otherwise msg.obj is a
		// UserDetailResponse.
		if (msg.arg2 == 10) {
			if (msg.arg1 == 1) {
				showInfoDialog((String) msg.obj);
				stopSppiner();
			} else {
				stopSppiner();
				UserDetailResponse mUserDetail = (UserDetailResponse) msg.obj;
				if (mUserDetail.isPopupAvailable()) {
					showWebViewDialog = true;
					// When the server flags a popup, the inherited showWebViewDialog and linkURL
					// are set. A fixed default link is used if none is given.
					linkURL =
							!StringUtil.isNullOrEmpty(mUserDetail.getPopupLink()) ? mUserDetail.getPopupLink() : "http://www.askme.com.my";
				}
				// onSiteLogin runs only if both email and trimmed name are present, but the screen
				// closes either way.
				if (!StringUtil.isNullOrEmpty(mUserDetail.getEmail()) && !StringUtil.isNullOrEmpty(mUserDetail.getName().trim())) {
					onSiteLogin(mUserDetail);
				}
				finish();
			}
		} else {
			stopSppiner();
		}
	}

	@Override
	public void call(boolean isLoggedIn, String mProvider, GigyaUserInfo userInfo) {
		// The provider value "error" marks a failed social login; only the spinner is stopped.
		if (mProvider.equals("error")) {
			stopSppiner();
		} else {
			mStore.setLoggedInUser(isLoggedIn);
			if (isLoggedIn) {
				// The server is notified only when logged in, but onGuestSocialLogin still runs on
				// both paths.
				notifyWebServer(mProvider, userInfo);
			}
			// Login to the Site
			stopSppiner();
			onGuestSocialLogin(userInfo);
		}
	}

	private void onGuestSocialLogin(GigyaUserInfo userInfo) {

		try {
			JSONObject postData = new JSONObject();
			if (userInfo != null) {

				JSONArray jsonArray = new JSONArray();

				// Each identity becomes one object with provider_uid and provider, turned into
				// text by string concatenation.
				for (int i = 0; i < userInfo.getIdentities().size(); i++) {

					JSONObject providerData = new JSONObject();
					providerData.put("provider_uid", "" + ((GigyaProvidersInfo) userInfo.getIdentities().get(i)).getProviderUID());
					providerData.put("provider", "" + ((GigyaProvidersInfo) userInfo.getIdentities().get(i)).getProvider());
					jsonArray.put(providerData);
				}

				postData.put("provider_data", jsonArray);
				// Id 82 is not matched in updateUI, which only stops the spinner for any arg2
				// other than 10.
				AddSocialUIdController addSocialUIDController = new AddSocialUIdController(this, 82);
				addSocialUIDController.requestService(postData);
			}

		}

		catch (Exception ex) {
			// A failure while building or sending the provider data is printed and ignored, and
			// the session fields below are still written.
			ex.printStackTrace();
		}

		MyApplication.userInfo = userInfo;
		mStore.setUserID(userInfo.getUID());
		mStore.setProvider(userInfo.getLoginProvider());
		mStore.setGigyaProviderID(userInfo.getLoginProviderUID());
		mStore.setSocialUID(userInfo.getUID());
		// Missing names become empty strings. For example, first name "Ana" with no last name
		// gives "Ana ", and neither name gives " ".
		String lName = !StringUtil.isNullOrEmpty(userInfo.getLastName()) ? userInfo.getLastName() : "";
		String fName = !StringUtil.isNullOrEmpty(userInfo.getFirstName()) ? userInfo.getFirstName() : "";
		mStore.setUserName(fName + " " + lName);
		mStore.setUserEmailId(userInfo.getEmail());
		mStore.setAppActivated(true);
		mStore.setUserRegistered(true);
		mStore.setLoggedInUser(true);
		// Because the stored name is trimmed here, a name of only " " counts as empty and skips
		// the analytics event.
		if (!StringUtil.isNullOrEmpty(mStore.getUserEmail()) && !StringUtil.isNullOrEmpty(mStore.getUserName().trim())) {
			AnalyticsHelper.setUserID(mStore.getUserID());
			HashMap<String, String> properties = new HashMap<String, String>();
			properties.put("UserId", mStore.getUserID());
			properties.put("UserName", mStore.getUserName());
			properties.put("UserEmail", mStore.getUserEmail());
			AnalyticsHelper.logEvent("SocialLogin", properties, true);
		}
		// Result code 1 is set before finish so the calling screen can tell that social login
		// completed.
		setResult(1);
		finish();
	}
}
