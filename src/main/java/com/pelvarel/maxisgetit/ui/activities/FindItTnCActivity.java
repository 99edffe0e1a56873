/*
 * Shows a remote terms page in a WebView inside the shared home frame and switches between that
 * page and an error panel. onCreate inflates the layout into the frame, sets up the WebView and
 * starts the first load with the spinner running. The WebViewClient callbacks then stop the
 * spinner and choose which view is visible. The isErrorOccured flag links those callbacks:
 * onReceivedError sets it, onPageFinished reads it, and each reload clears it first. Reloads come
 * from the try-again button or dialog button 9.
 */
package com.pelvarel.maxisgetit.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;

public class FindItTnCActivity extends FindItMainActivity {

	private RelativeLayout mErrorLayout;
	private WebView mWebview;

	/**
	 * Set by onReceivedError and read by onPageFinished when the load ends. It must be reset
	 * before every reload, or a retry that succeeds would still show the error panel.
	 */
	protected boolean isErrorOccured = false;

	@SuppressLint({ "SetJavaScriptEnabled", "ResourceAsColor", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findit_activity_home);
		frameLayout = (FrameLayout) findViewById(R.id.Frame_Layout);
		inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflator.inflate(R.layout.findit_activity_tnc, null);
		frameLayout.addView(view);
		view.findViewById(R.id.tv_header).setOnClickListener(this);

		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		view.findViewById(R.id.atnc_try_again).setOnClickListener(this);
		((TextView) view.findViewById(R.id.tv_header)).setText(getResources()
				.getString(R.string.txt_tnc));
		mErrorLayout = (RelativeLayout) view.findViewById(R.id.atnc_error_layout);
		mWebview = (WebView) view.findViewById(R.id.atnc_info);
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// LOAD_NO_CACHE makes every load, retries included, fetch the page from the network
		// instead of the cache.
		mWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// The spinner starts before the load begins; only onPageFinished stops it, whether the
		// load succeeded or failed.
		startSppiner();
		mWebview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Link handling goes to the inherited overrideWebViewUrlLoading. A true result
				// stops the WebView from loading the URL itself.
				return overrideWebViewUrlLoading(url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.i("maxis", "Finished loading URL: " + url);
				stopSppiner();
				// The flag, not the finished URL, decides the outcome: a load that reported an
				// error still ends here and must keep the error panel showing.
				if (!isErrorOccured) {
					showWebView();
				} else {
					hideWebView();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Log.i("maxis", "Error: " + description);
				// The error dialog and panel appear at once. The flag records the failure so the
				// onPageFinished that follows does not swap the page back in.
				showInfoDialog(getResources().getString(R.string.atnc_error_loading_page));
				hideWebView();
				isErrorOccured = true;
			}
		});
		mWebview.loadUrl("https://webservice.example/restapi/termsCondition.xml?language_code=en&plateform=Andi");
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.trackSession(this, "TermAndConditionsScreen");
		slidingDrawer();
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
		// This is to set font
		Typeface mFont = Typeface.createFromAsset(getAssets(),
				"fonts/undergrad-ultrathin.ttf");
		ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content)
				.getRootView();
		// The font is applied from the window's root view, so the drawer set up by slidingDrawer
		// is covered too.
		setAppFont(contentView, mFont, true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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
		case R.id.atnc_try_again:
			showSppiner();
			// The flag is cleared before reloading; otherwise onPageFinished would treat the new
			// load as failed.
			isErrorOccured = false;
			mWebview.loadUrl("https://webservice.example/restapi/termsCondition.xml?language_code=en&plateform=Andi");
			break;
		}
	}

	@Override
	public void onPositiveDialogButton(int type) {
		// Dialog type 5 closes the screen and type 9 retries the load. Every type, these two
		// included, is then passed to the base class.
		if (type == 5) {
			finish();
		} else if (type == 9) {
			isErrorOccured = false;
			mWebview.loadUrl("https://webservice.example/restapi/termsCondition.xml?language_code=en&plateform=Andi");
		}
		super.onPositiveDialogButton(type);
	}

	private void showWebView() {
		mErrorLayout.setVisibility(View.GONE);
		mWebview.setVisibility(View.VISIBLE);
	}

	private void hideWebView() {
		mErrorLayout.setVisibility(View.VISIBLE);
		mWebview.setVisibility(View.GONE);
	}

}
