/*
 * Shows either a terms page loaded from a fixed URL or HTML text passed in the intent, inside a
 * WebView added to the shared home layout's frame. The integer extra "TNC_FROM" chooses the
 * content in setPageUrl and the header text in onCreate. Modes 0 and 1 pick terms URLs, while 2
 * and 3 treat the "TnC_Data" extra as HTML for the fine print and safety tips. A load error hides
 * the WebView behind an error layout whose try-again button reloads the same content, and tapping
 * the header closes the screen.
 */
package com.pelvarel.maxisgetit.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;

/**
 * This Activity is used to display the required url or html content in
 * {@link WebView}
 */
public class FindItTermsAndConditionActivity extends FindItMainActivity {
	/**
	 * Holds an address for every mode except 2 and 3, and raw HTML for those two.
	 */
	private String mTnCPageUrl;
	/**
	 * Set by onReceivedError and read by onPageFinished to choose which view is shown; try-again
	 * resets it before reloading.
	 */
	private boolean isErrorOccured = false;
	private RelativeLayout mErrorLayout;
	private WebView mWebview;
	private int mTnCOf;
	private String urlData;
	private int isFromTnC;

	/**
	 * {@inheritDoc #onCreate(Bundle)}
	 */
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findit_activity_home);
		frameLayout = (FrameLayout) findViewById(R.id.Frame_Layout);
		inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflator.inflate(R.layout.findit_activity_tnc, null);
		frameLayout.addView(view);
		view.findViewById(R.id.tv_header).setOnClickListener(this);
		mTnCPageUrl = "https://webservice.directory.example/restapi/termsCondition.xml?language_code=en&plateform=Andi";
		// Both fields read the same extra, defaulting to 0. mTnCOf and the content change only
		// when extras exist, so without them the default terms URL loads.
		isFromTnC = getIntent().getIntExtra("TNC_FROM", 0);
		if (getIntent().getExtras() != null) {
			mTnCOf = getIntent().getExtras().getInt("TNC_FROM");
			urlData = getIntent().getExtras().getString("TnC_Data");
			setPageUrl();
		}
		((TextView) view.findViewById(R.id.tv_header)).setOnClickListener(this);

		view.findViewById(R.id.atnc_try_again).setOnClickListener(this);
		mErrorLayout = (RelativeLayout) view.findViewById(R.id.atnc_error_layout);
		mWebview = (WebView) view.findViewById(R.id.atnc_info);
		WebSettings webSettings = mWebview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		mWebview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		startSppiner();
		// onPageFinished also runs after a failed load, so the error flag decides whether the
		// error layout stays visible.
		mWebview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The inherited overrideWebViewUrlLoading decides whether the WebView itself
				// follows a tapped link.
				return overrideWebViewUrlLoading(url);
			}

			public void onPageFinished(WebView view, String url) {
				Log.i("maxis", "Finished loading URL: " + url);
				stopSppiner();
				if (!isErrorOccured)
					showWebView();
				else
					hideWebView();
			}

			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Log.i("maxis", "Error: " + description);
				showInfoDialog(getResources().getString(R.string.atnc_error_loading_page));
				hideWebView();
				isErrorOccured = true;
			}
		});
		// 2: deal fine print, 3: safety tips, both passed as html content
		if (mTnCOf != 2 && mTnCOf != 3) {
			mWebview.loadUrl(mTnCPageUrl);
			((TextView) view.findViewById(R.id.tv_header)).setText(getResources().getString(R.string.txt_tnc));
		} else if (mTnCOf == 3) {
			// The HTML is loaded as UTF-8 text with an empty base URL.
			mWebview.loadDataWithBaseURL("", mTnCPageUrl, "text/html", "UTF-8", "");
			((TextView) view.findViewById(R.id.tv_header)).setText("SAFETY TIPS");
		} else {
			mWebview.loadDataWithBaseURL("", mTnCPageUrl, "text/html", "UTF-8", "");
			if (mTnCOf == 2) {
				((TextView) view.findViewById(R.id.tv_header)).setText("FINE PRINT");
			}
		}

	}

	/**
	 * {@inheritDoc #onResume()}
	 */
	protected void onResume() {
		super.onResume();
		slidingDrawer();
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
		Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/undergrad-ultrathin.ttf");
		setAppFont((ViewGroup) findViewById(android.R.id.content).getRootView(), mFont, true);

		// Only mode 2 is reported under the deal screen name; every other mode, including 3, uses
		// the terms screen name.
		if (isFromTnC == 2)
			AnalyticsHelper.trackSession(this, "DealTnCScreen");
		else
			AnalyticsHelper.trackSession(this, "TermAndConditionsScreen");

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

	/**
	 * Set the url or html content to show according to the TnC source.
	 */
	private void setPageUrl() {
		// Values not listed keep the default URL set in onCreate. For 2 and 3 the content is
		// whatever text came in "TnC_Data", possibly null.
		switch (mTnCOf) {
		case 0:
			mTnCPageUrl = "https://webservice.directory.example/restapi/termsCondition.xml?language_code=en&plateform=Andi&pageView=TermAndConditionsScreen";
			break;

		case 1:
			mTnCPageUrl = "https://webservice.directory.example/restapicontest/viewTermCondition?plateform=Andi&language_code=en&pageView=TermAndConditionsScreen";
			break;

		case 2:
			mTnCPageUrl = urlData;
			break;

		case 3:
			mTnCPageUrl = urlData;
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_header:
			finish();
			break;
		case R.id.atnc_try_again:
			showSppiner();
			isErrorOccured = false;
			// The reload must use the same loader as onCreate, URL or HTML, because HTML passed to
			// loadUrl would be treated as an address.
			if (mTnCOf != 2 && mTnCOf != 3) {
				mWebview.loadUrl(mTnCPageUrl);
			} else {
				mWebview.loadDataWithBaseURL("", mTnCPageUrl, "text/html", "UTF-8", "");
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void updateUI(Message msg) {
		super.updateUI(msg);
	}

	@Override
	public void setScreenData(Object obj, int id, long sessionId) {

	}

	/**
	 * Set the visibility of {@link RelativeLayout} as GONE, and set the
	 * visibility of {@link WebView} as VISIBLE.
	 */

	private void showWebView() {
		mErrorLayout.setVisibility(View.GONE);
		mWebview.setVisibility(View.VISIBLE);
	}

	/**
	 * Set the visibility of {@link RelativeLayout} as VISIBLE, and set the
	 * visibility of {@link WebView} as GONE.
	 */

	private void hideWebView() {
		mErrorLayout.setVisibility(View.VISIBLE);
		mWebview.setVisibility(View.GONE);
	}

}
