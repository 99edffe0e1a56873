/*
 * Runs the landing screen, which offers sign-up, email login, Facebook or Google login, the terms
 * page and a skip to home. Every tappable view is routed through the one onClick switch. A social
 * login first checks connectivity, then starts SocialMediaUtility.socialLogin with this activity
 * as the callback and shows a spinner. The outcome comes back through call(), which records the
 * login flag in mStore, notifies the server on success, logs analytics and passes the user to
 * onSocialLogin. onResume sends an already logged-in user straight to home, so returning here
 * after any successful login closes this screen.
 */
package com.pelvarel.maxisgetit.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvarel.framework.utils.NativeHelper;
import com.pelvarel.framework.utils.UiUtils;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.response.login.GigyaUserInfo;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;
import com.pelvarel.maxisgetit.utils.SocialMediaUtility;

import java.util.HashMap;

public class FindItLandingLoginActivity extends FindItMainActivity implements View.OnClickListener,SocialMediaUtility.ICallFromGigya {
	
	private LinearLayout fbConnectBtn;
	private LinearLayout googleConnectBtn;
	private Button LoginBtn;
	private Button SignUpBtn;
	private ImageView skipImv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.findit_activity_landing_login);
		
		AnalyticsHelper.logEvent("Login Screen");
		UiUtils.hideKeyboardOnTappingOutside(findViewById(R.id.root_layout), this);
				
		SignUpBtn = (Button)findViewById(R.id.btn_sign_up);
		LoginBtn = (Button) findViewById(R.id.btn_log_in);
		
		fbConnectBtn = (LinearLayout)findViewById(R.id.btn_fb_connect);
		googleConnectBtn= (LinearLayout)findViewById(R.id.btn_google_connect);
		skipImv = (ImageView)findViewById(R.id.btn_skip);		
		skipImv.setOnClickListener(this);
		TextView tnc = (TextView) findViewById(R.id.tnc_txv);
		tnc.setOnClickListener(this);
		
		SignUpBtn.setOnClickListener(this);
		LoginBtn.setOnClickListener(this);
		
		fbConnectBtn.setOnClickListener(this);
		googleConnectBtn.setOnClickListener(this);
		
		// The font is loaded once and shared by the buttons and labels below; createFromAsset
		// throws if the asset path is missing, which would stop onCreate.
		Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/undergrad-ultrathin.ttf");
		
		SignUpBtn.setTypeface(custom_font);
		LoginBtn.setTypeface(custom_font);
		
		TextView tnv = (TextView)findViewById(R.id.textView);
		tnv.setTypeface(custom_font);
		
		Button btn = (Button)findViewById(R.id.btn_google_sign_up);
		btn.setTypeface(custom_font);
		
		tnv = (TextView)findViewById(R.id.login_or_separator);
		tnv.setTypeface(custom_font);
		
		btn = (Button)findViewById(R.id.btn_fb_sign_up);
		btn.setTypeface(custom_font);
		
		// This is the same terms view already bound to tnc earlier, looked up again only to set
		// its font.
		tnv = (TextView)findViewById(R.id.tnc_txv);
		tnv.setTypeface(custom_font);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This check runs on every resume, so coming back from the login or register screen after
		// a successful login skips this screen and removes it from the back stack.
		if(mStore.isLoogedInUser()){
			startActivity(new Intent(this, FindItHomeActivity.class));
			finish();
		}
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
	}
	
	@Override
	public void showToast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_header:
			finish();
			break;
		case R.id.tnc_txv:
			AnalyticsHelper.logEvent("LoginTerms");
			Intent tncIntent = new Intent(this, FindItTnCActivity.class);
			startActivity(tncIntent);
			break;
		case R.id.btn_log_in:
			Intent loginIntent = new Intent(getApplicationContext(),FindItLoginActivity.class);
			startActivity(loginIntent);
			break;
		case R.id.btn_fb_connect:
			
			// The spinner starts only once a request is actually issued; call() is what stops it
			// on every outcome.
			if(!NativeHelper.isDataConnectionAvailable(FindItLandingLoginActivity.this)){
				showInfoDialog(getResources().getString(R.string.network_unavailable));
			}else{
				// The provider is chosen by the key string ("facebook" here, "googleplus" below);
				// this activity serves as both the context and the result listener.
				SocialMediaUtility.socialLogin("facebook", this,FindItLandingLoginActivity.this);
				startSppiner();
			}
			break;
		case R.id.btn_google_connect:
			if(!NativeHelper.isDataConnectionAvailable(FindItLandingLoginActivity.this)){
				showInfoDialog(getResources().getString(R.string.network_unavailable));
			}else{
				SocialMediaUtility.socialLogin("googleplus", this, FindItLandingLoginActivity.this);
				startSppiner();
			}
				break;
		case R.id.btn_sign_up:
			Intent signupIntent = new Intent(getApplicationContext(),FindItRegisterActivity.class);
			startActivity(signupIntent);
			break;
		// Skipping opens home without any login, and finish() keeps Back from returning here.
		case R.id.btn_skip:
			AnalyticsHelper.logEvent("Skip");
			startActivity(new Intent(this, FindItHomeActivity.class));
			HashMap<String, String> eventParameters = new HashMap<String, String>();
			AnalyticsHelper.logEventOnFlurryAndGoogle("Login Page", "Skip", eventParameters, FindItLandingLoginActivity.class.getName());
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
	public void call(boolean result, final String provider, final GigyaUserInfo userInfo) {
		// The provider value "error" marks a failed attempt: only the spinner is stopped, and no
		// login state is stored.
		if(provider.equals("error")){
				stopSppiner();
		}else{
			// The flag is saved whether result is true or false, but the server is notified only
			// on true; analytics and onSocialLogin run in both cases.
			mStore.setLoggedInUser(result);
			if (result) 
			{
				notifyWebServer(provider,userInfo); 
			}
			stopSppiner();
			HashMap<String, String> eventParameters = new HashMap<String, String>();
			eventParameters.put("email_id", userInfo.getEmail());
			eventParameters.put("advertiser_id", mStore.getGUUID());
			AnalyticsHelper.logEventOnFlurryAndGoogle("Login Page", "Login Data", eventParameters, FindItLandingLoginActivity.class.getName());
			onSocialLogin(userInfo);
		}
	}

}
