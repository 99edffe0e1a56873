/*
 * Shows one image page of a pager and forwards taps on it to the hosting screen. The host calls
 * setImagePath before the page is shown. That call stores the path, the flow name and, optionally,
 * a position and banner id in fields and in the fragment arguments. If the system recreates the
 * page, onCreate reads them back from the arguments. onCreateView uses the flow name to choose the
 * placeholder and error drawables, the scale type and which host method a tap calls.
 */
package com.pelvarel.maxisgetit.ui.activities;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.squareup.picasso.Picasso;

public class FindItViewPagerFragment extends Fragment {

	private String imgPath;
	private int mPosition;
	private Activity mActivity;
	private String mFlowFrom;
	private String mBannerId;

	/**
	 * Static, so these are shared by every page and overwritten by each onCreateView. Each Picasso
	 * request reads the values at the time it is built.
	 */
	private static Drawable dummyDrawable;

	private static Drawable errorDrawable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// made again by the system (the pager's screen was recreated): setImagePath was not called
		if (mActivity == null && getArguments() != null) {
			imgPath = getArguments().getString("imgPath");
			mFlowFrom = getArguments().getString("flowFrom");
			mPosition = getArguments().getInt("position");
			mBannerId = getArguments().getString("bannerId");
			mActivity = getActivity();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The three list flows use the banner loading and cross drawables. The detail flows use
		// one category default image for both the placeholder and the error.
		if ("CombindListActivity".equals(mFlowFrom)
				|| "SubCategoryListActivity".equals(mFlowFrom) || "DealListActivity".equals(mFlowFrom))
			 {
			dummyDrawable = getActivity().getResources().getDrawable(
					R.drawable.banner_load);
			errorDrawable = getActivity().getResources().getDrawable(
					R.drawable.banner_cross);
		} else {
			// default icon shown for screens other than banner (default image
			// depends upon category)

			if ("CompanyDetailActivity".equals(mFlowFrom)) {
				dummyDrawable = getActivity().getResources().getDrawable(
						R.drawable.default_businesses);
				errorDrawable = getActivity().getResources().getDrawable(
						R.drawable.default_businesses);
			} else if ("DealDetailActivity".equals(mFlowFrom)) {
				dummyDrawable = getActivity().getResources().getDrawable(
						R.drawable.default_deals);
				errorDrawable = getActivity().getResources().getDrawable(
						R.drawable.default_deals);
			} else if ("ClassifiedDetailActivity".equals(mFlowFrom)) {
				dummyDrawable = getActivity().getResources().getDrawable(
						R.drawable.default_classifieds);
				errorDrawable = getActivity().getResources().getDrawable(
						R.drawable.default_classifieds);
			} else {
				dummyDrawable = getActivity().getResources().getDrawable(
						R.drawable.default_img);
				errorDrawable = getActivity().getResources().getDrawable(
						R.drawable.default_img);
			}

		}

		ImageView imageView = new ImageView(getActivity());

		if ("CombindListActivity".equals(mFlowFrom)
				|| "SubCategoryListActivity".equals(mFlowFrom)
				|| "DealListActivity".equals(mFlowFrom)) {
			// Banners are stretched to fill the page. Other images keep their aspect ratio.
			// Picasso's fit().centerInside() also resizes the bitmap to the view's bounds.
			imageView.setScaleType(ScaleType.FIT_XY);
		} else {
			imageView.setScaleType(ScaleType.FIT_CENTER);
		}

		imageView.setLayoutParams(new LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		Log.i("Image path", "Imag path " + imgPath);
		// With a null or empty path, no request is made and only the placeholder is shown. Picasso
		// is bound to mActivity, which after recreation is the activity read in onCreate.
		if (!StringUtil.isNullOrEmpty(imgPath)) {
			Picasso.with(mActivity).load(imgPath)

			.placeholder(dummyDrawable).error(errorDrawable).fit().centerInside()
					.into(imageView);
		} else {
			imageView.setImageDrawable(dummyDrawable);
		}
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each cast assumes the flow name matches the host's class. A mismatch throws and
				// is caught here, so the tap does nothing. The SubCategoryListActivity flow has no
				// tap action.
				try {
					if ("DealDetailActivity".equals(mFlowFrom)) {
						((FindItDealDetailActivity) mActivity)
								.viewFlipperTapped();
					} else if ("CompanyDetailActivity".equals(mFlowFrom)) {
						((FindItBusinessDetailActivity) mActivity)
								.viewFlipperTapped();
					} else if ("ClassifiedDetailActivity".equals(mFlowFrom)) {
						((FindItClassifiedDetailActivity) mActivity)
								.viewFlipperTapped();
					} else if ("CombindListActivity".equals(mFlowFrom)) {
						((FindItSearchResultActivity) mActivity).bannerTapped(
								mPosition, mBannerId,
								(FindItSearchResultActivity) mActivity, 61);

					} else if ("DealListActivity".equals(mFlowFrom)) {
						((FindItDealsListActivity) mActivity).bannerTapped(
								mPosition, mBannerId,
								(FindItDealsListActivity) mActivity, 61);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		return imageView;
	}

	/**
	 * This overload leaves position and banner id as they are. keepArguments therefore stores
	 * their current values, which on a new page are 0 and null.
	 */
	public void setImagePath(String path, String flowFrom, Activity activity) {
		this.imgPath = path;
		this.mFlowFrom = flowFrom;
		this.mActivity = activity;
		keepArguments();
	}

	public void setImagePath(String path, String flowFrom, Activity activity,
			int position, String bannerId) {
		this.imgPath = path;
		this.mFlowFrom = flowFrom;
		this.mActivity = activity;
		this.mPosition = position;
		this.mBannerId = bannerId;
		keepArguments();
	}

	/** Keeps what the page shows in its arguments, which the fragment manager restores with the page. */
	private void keepArguments() {
		// A new bundle replaces any earlier arguments. The support library refuses setArguments
		// once the fragment is active, so setImagePath must run before the page is added.
		Bundle args = new Bundle();
		args.putString("imgPath", imgPath);
		args.putString("flowFrom", mFlowFrom);
		args.putInt("position", mPosition);
		args.putString("bannerId", mBannerId);
		setArguments(args);
	}

}
