/*
 * Puts the home layout into the parent's frame and routes launches. handleLaunch acts only when
 * FROM_NOTIFICATION is true and a NotificationData is attached; sendToLandingScreen then maps its
 * landing-screen number to a detail screen, a search, a deal listing or a form. handleLaunch runs
 * from onCreate and, for a home screen that is already open, from onNewIntent after setIntent.
 * onResume shows the pending web page once, using the showWebViewDialog and linkURL fields of the
 * parent.
 */
package com.pelvarel.maxisgetit.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.model.NotificationData;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;

/**
 * The home screen every sign-in path ends on: it opens the search, carries the side drawer, opens
 * the screen a notification or deep link names, and shows the web page a sign-in screen asks for.
 */
public class FindItHomeActivity extends FindItMainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = inflator.inflate(R.layout.findit_home_layout, null);
		frameLayout.addView(view);
		view.findViewById(R.id.et_search).setOnClickListener(this);
		view.findViewById(R.id.button_find_it).setOnClickListener(this);
		slidingDrawer();
		AnalyticsHelper.trackSession(this, "HomeScreen");
		// The side drawer is set up before any landing screen is opened.
		handleLaunch(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see the new launch rather than the first one.
		setIntent(intent);
		handleLaunch(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (showWebViewDialog && !StringUtil.isNullOrEmpty(linkURL)) {
			// The flag is cleared before the popup opens, so later resumes do not show the same
			// page again.
			showWebViewDialog = false;
			showWebPopup(linkURL);
		}
	}

	/** Opens the screen a notification or deep link names; a plain start stays on home. */
	private void handleLaunch(Intent intent) {
		// An intent without the extra, or with it false, is a plain start.
		if (intent == null || !intent.getBooleanExtra("FROM_NOTIFICATION", false)) {
			return;
		}
		NotificationData data = intent.getParcelableExtra("NOTIFICATION_DATA");
		if (data == null) {
			return;
		}
		// handled once: a later re-delivery or recreation must not open it again
		intent.removeExtra("FROM_NOTIFICATION");
		// The beacon ids are null when the intent carries none; they are passed on unchanged to
		// the detail screens and the beacon deal list.
		sendToLandingScreen(data, intent.getStringArrayExtra("beaconID"));
	}

	private void sendToLandingScreen(NotificationData data, String[] beaconIds) {
		String keyword = data.getKey();
		// Landing screens 2 and 15 both open the business detail, and 6 and 14 share one deal
		// listing call; numbers not listed here do nothing.
		switch (data.getLandingScreen()) {
		case 2:
		case 15:
			openDetail(FindItBusinessDetailActivity.class, data, beaconIds);
			break;
		case 3:
			openDetail(FindItDealDetailActivity.class, data, beaconIds);
			break;
		case 4:
			openDetail(FindItClassifiedDetailActivity.class, data, beaconIds);
			break;
		case 5:
			performSearch("company", keyword, null, 4);
			break;
		case 6:
		case 14:
			// Only the seventh argument differs between the two cases: true for 14 and false for
			// 6.
			showCompanyDealListing("", data.getCity(), "", data.getCatId(), keyword, data.getLoc(), data.getLandingScreen() == 14,
					false, false, "G", "D", 10, 92);
			break;
		case 7:
			performSearch("classified", keyword, null, 4);
			break;
		case 8:
			Intent postAd = new Intent(this, FindItPostAdsActivity.class);
			postAd.putExtra("CONVERSION_ID", data.getConversionId());
			postAd.putExtra("CONVERSION_LABEL", data.getConversionLabel());
			startActivity(postAd);
			break;
		case 9:
			startActivity(new Intent(this, FindItPostADealActivity.class));
			break;
		case 10:
			startActivity(new Intent(this, FindItAddABusinessActivity.class));
			break;
		case 11:
			onProfileClick();
			break;
		case 12:
			startActivity(new Intent(this, FindItHelpActivity.class));
			break;
		case 13:
			startActivity(new Intent(this, FindItFeedbackActivity.class));
			break;
		case 16:
			Intent reset = new Intent(this, FindItResetPasswordActivity.class);
			reset.putExtra("FORGET_PASSWORD_TOKEN", data.getForgetPasswordToken());
			startActivity(reset);
			break;
		case 17:
			// A URL opens in the web popup; without one the keyword is searched with the
			// notification's type, or "company" when the type is empty.
			if (!StringUtil.isNullOrEmpty(data.getUrl())) {
				showWebPopup(data.getUrl());
			} else {
				performSearch(StringUtil.isNullOrEmpty(data.getType()) ? "company" : data.getType(), keyword, null, 4);
			}
			break;
		case 18:
			showImageUploadDialog(DIALOG_RATE_US, "");
			break;
		case 20:
			Intent beaconDeals = new Intent(this, FinditBriletroDealListActicity.class);
			beaconDeals.putExtra("beaconID", beaconIds);
			startActivity(beaconDeals);
			break;
		default:
			break;
		}
	}

	/** Opens a detail screen that fetches its listing by id (COMP_ID). */
	private void openDetail(Class<?> screen, NotificationData data, String[] beaconIds) {
		Intent intent = new Intent(this, screen);
		intent.putExtra("COMP_ID", data.getId());
		intent.putExtra("category_id_key", data.getCatId());
		intent.putExtra("beaconID", beaconIds);
		startActivity(intent);
	}

	private void showWebPopup(String url) {
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_webview);
		// Link taps inside the page go through the parent's overrideWebViewUrlLoading. The dialog
		// is stored in mDialog, the parent's dialog field.
		WebView webView = (WebView) dialog.findViewById(R.id.dynamic_webview);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String link) {
				return overrideWebViewUrlLoading(link);
			}
		});
		webView.loadUrl(url);
		mDialog = dialog;
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_search:
		case R.id.button_find_it:
			// The search field and the find-it button both open the search screen.
			startActivity(new Intent(this, FindItSearchActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onPositiveDialogButton(int dialogId) {
		if (dialogId == DIALOG_RATE_US) {
			// The rate-us answer opens this app's store page, built from the package name.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
		} else {
			super.onPositiveDialogButton(dialogId);
		}
	}

	@Override
	public Activity getMyActivityReference() {
		return null;
	}
}
