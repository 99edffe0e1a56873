/*
 * Screen that shows about-us HTML inside the shared frame of the inherited main activity and
 * offers an email link. On create it inflates its layout, asks GetWebViewDataController for the
 * about-us content under request id 159, and starts the spinner. setScreenData hands request 159
 * and any unknown id to the inherited handler, while ids 4, 11 and 81 go to the parent. updateUI
 * then either renders the HTML in a WebView or shows the error text. Tapping the header closes the
 * screen.
 */
package com.pelvarel.maxisgetit.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.controllers.GetWebViewDataController;

public class FindItAboutUsActivity extends FindItMainActivity {

	private TextView headerTitle;
	private WebView aboutUsTxtView;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.findit_activity_home);
		frameLayout = (FrameLayout) findViewById(R.id.Frame_Layout);

		// frameLayout must already be set, because parentViewRegistration adds the inflated view
		// to it.
		parentViewRegistration();
	}
	
	
	/**
	 * This method register view to appropriate view id.
	 */
	private void parentViewRegistration()
	{
		inflator = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflator.inflate(R.layout.findit_activity_about_us, null);
		frameLayout.addView(view);

		headerTitle = (TextView)view.findViewById(R.id.tv_header);
		headerTitle.setText(getResources().getString(R.string.about_us));
		headerTitle.setGravity(Gravity.CENTER);
		
		view.findViewById(R.id.tv_header).setOnClickListener(this);
		
		TextView et_summary = (TextView)view.findViewById(R.id.email_id);
		et_summary.setOnClickListener(this);
		
		// 159: about-us request id
		GetWebViewDataController webDataController = new GetWebViewDataController(this, 159);
		webDataController.requestService("ABOUT_US");
		// The spinner stays up until updateUI handles the 159 reply, either with an error dialog
		// or through the WebView client callbacks.
		startSppiner();
	}
	/**
	 * Called only from updateUI with a successful 159 reply; the whole page comes from the string,
	 * and the network cache is bypassed for any resources it loads.
	 */
	private void loadWebViewData(String aboutUsData) {

		aboutUsTxtView = (WebView)view.findViewById(R.id.about_us_text);
		aboutUsTxtView.getSettings().setJavaScriptEnabled(true);
		aboutUsTxtView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		aboutUsTxtView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		aboutUsTxtView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		startSppiner();
		aboutUsTxtView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// URL handling is delegated to the inherited overrideWebViewUrlLoading; returning
				// true tells the WebView not to load the URL itself.
				return overrideWebViewUrlLoading(url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.i("maxis", "Finished loading URL: " +url);
				stopSppiner();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Log.i("maxis", "Error: " + description);
				stopSppiner();
			}
		});
		
		// With a null base URL the HTML is rendered from memory, so relative links in it have
		// nothing to resolve against.
		aboutUsTxtView.loadDataWithBaseURL(null, aboutUsData, "text/html", "utf-8", null);
	}
	
	protected void onResume() {
		super.onResume();
		slidingDrawer();
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

		// The font is loaded from assets on every resume and applied across the whole root view
		// tree.
		Typeface  mFont = Typeface.createFromAsset(getAssets(), "fonts/undergrad-ultrathin.ttf");
		ViewGroup v = (ViewGroup)findViewById(android.R.id.content).getRootView();
		setAppFont(v,mFont, true);
	}
	
	
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
	};
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_header:
			finish();
			break;
		case R.id.email_id:
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "support@company.example" });
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
			startActivity(Intent.createChooser(emailIntent, "Send email"));
			
			break;

		default:
			break;
		}
	}
	@Override
	public Activity getMyActivityReference() {
		// Returns null.
		return null;
	}

	@Override
	public void updateUI(Message message) {
		// 4, 11 and 81 are handled by the parent activity
		if((message.arg2 == 4) || (message.arg2 == 11)
				||(message.arg2 == 81)){
			super.updateUI(message);
		}else{
			switch(message.arg2)
			{
				case 159:
					// arg1 equal to 1 marks a failed request, and obj then holds the message to
					// show; any other value means obj is the HTML string.
					if (message.arg1 != 1) {
						loadWebViewData((String)message.obj);
					} else {
						stopSppiner();
						showInfoDialog((String) message.obj);
					}
					break;


				// Any other reply id only clears the spinner.
				default:
					stopSppiner();
					break;
			}
		}
	}
	@Override
	public void setScreenData(Object object, int requestID,  long networkSpeed) {
		// Request 159 and unknown ids are cast to Message, so the controller must deliver a
		// Message object for them.
		switch(requestID)
		{
		case 4:
		case 11:
		case 81:
			super.setScreenData(object, requestID, networkSpeed);
			break;
		case 159:
			handler.sendMessage((Message)object);
			break;
		default:
			handler.sendMessage((Message)object);
			break;
		}
	}
}
