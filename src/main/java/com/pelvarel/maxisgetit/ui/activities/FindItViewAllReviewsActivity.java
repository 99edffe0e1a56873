/*
 * Builds the all-reviews screen for one listing inside the FindItMainActivity frame. onCreate
 * reads the listing and its type from the intent extras, fills the header, and inflates one row
 * per review into a vertical list. Each row gets its own share handler. onClick handles the back
 * arrow and the write-review button; the latter forwards the listing, the parent screen's search
 * keyword and the listing type to FindItWriteReviewActivity. onResume re-applies the drawer and
 * the app font after the content has been built.
 */
package com.pelvarel.maxisgetit.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.CompanyDetail;
import com.pelvarel.maxisgetit.dao.CompanyReview;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;

import java.util.ArrayList;

/**
 * All the reviews of a listing (COMP_DETAIL_DATA), each with its author and a share button; write
 * review opens the review screen for the same listing.
 */
public class FindItViewAllReviewsActivity extends FindItMainActivity {

	/**
	 * Stays null when the extra is absent, and then onCreate stops before any click listener is
	 * set, so onClick never runs with a null listing.
	 */
	private CompanyDetail mCompanyDetail;
	private String mType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = inflator.inflate(R.layout.findit_activity_view_all_reviews, null);
		frameLayout.addView(view);
		AnalyticsHelper.logEvent("All Reviews Screen");

		// Falling back to an empty Bundle when there are no extras lets the two reads below yield
		// null instead of throwing on a null Bundle.
		Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		mCompanyDetail = bundle.getParcelable("COMP_DETAIL_DATA");
		mType = bundle.getString("LISTING_TYPE");
		if (mCompanyDetail == null) {
			showFinalDialog(getString(R.string.no_result_found));
			// Returning here leaves the title, the list and both click listeners unset; only the
			// final dialog is shown.
			return;
		}

		((TextView) view.findViewById(R.id.avr_header)).setText(getString(R.string.review));
		((TextView) view.findViewById(R.id.avr_parent_title_field)).setText(Html.fromHtml(mCompanyDetail.getTitle()));
		view.findViewById(R.id.tv_header_back_img).setOnClickListener(this);
		view.findViewById(R.id.cd_write_review).setOnClickListener(this);

		LinearLayout reviewList = (LinearLayout) view.findViewById(R.id.avr_reviews_list);
		ArrayList<CompanyReview> reviews = mCompanyDetail.getCompanyReviewList();
		// Null and empty review lists are treated alike: the no-review text replaces the list and
		// no rows are built.
		if (reviews == null || reviews.size() == 0) {
			view.findViewById(R.id.cd_txt_no_review).setVisibility(View.VISIBLE);
			reviewList.setVisibility(View.GONE);
			return;
		}
		view.findViewById(R.id.cd_txt_no_review).setVisibility(View.GONE);
		for (final CompanyReview review : reviews) {
			// Each row is a fresh inflation with no parent, so rows are never reused and the
			// layout's root params are ignored until addView attaches it.
			LinearLayout row = (LinearLayout) inflator.inflate(R.layout.findit_reviews_list_row, null);
			((TextView) row.findViewById(R.id.review_txt_user)).setText(StringUtil.isNullOrEmpty(review.getUserName())
					? "" : Html.fromHtml(review.getUserName()));
			((TextView) row.findViewById(R.id.review_txt_description)).setText(StringUtil.isNullOrEmpty(review.getReviewDesc())
					? "" : Html.fromHtml(review.getReviewDesc()));
			row.findViewById(R.id.review_share_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The shared text uses the raw strings, not the HTML-rendered ones shown in
					// the row. A blank name becomes Anonymous, e.g. listing Cafe with description
					// Nice gives "Anonymous's review of Cafe", a newline, then "Review: Nice".
					shareReview((StringUtil.isNullOrEmpty(review.getUserName()) ? "Anonymous" : review.getUserName())
							+ "'s review of " + mCompanyDetail.getTitle() + "\n" + "Review: " + review.getReviewDesc());
				}
			});
			reviewList.addView(row);
		}
	}

	private void shareReview(String msg) {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.application_name));
		i.putExtra(Intent.EXTRA_TEXT, msg);
		// The chooser lets the user pick which app sends the plain text; the application name
		// serves as both subject and chooser title.
		startActivity(Intent.createChooser(i, getResources().getString(R.string.application_name)));
	}

	@Override
	protected void onResume() {
		super.onResume();
		slidingDrawer();
		AnalyticsHelper.trackSession(this, "AllReviewsScreen");
		// The font is loaded from assets on every resume and applied to the whole window tree,
		// which already includes the review rows added in onCreate.
		Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/undergrad-ultrathin.ttf");
		setAppFont((ViewGroup) findViewById(android.R.id.content).getRootView(), mFont, true);
	}

	@Override
	public Activity getMyActivityReference() {
		return this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_header_back_img:
			finish();
			break;
		case R.id.cd_write_review:
			Intent intent = new Intent(this, FindItWriteReviewActivity.class);
			intent.putExtra("COMP_DETAIL_DATA", mCompanyDetail);
			// mSearchKeyword belongs to the parent screen and is passed along unchanged.
			intent.putExtra("GLOBAL_SEARCH_KEYWORD", mSearchKeyword);
			intent.putExtra("LISTING_TYPE", mType);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
