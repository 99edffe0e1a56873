package com.pelvarel.maxisgetit.adapters;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelvarel.maxisgetit.dao.IconUrl;
import com.pelvarel.maxisgetit.ui.activities.FindItViewPagerFragment;

import java.util.ArrayList;

/**
 * Pages of an image gallery: one FindItViewPagerFragment per image. flowFrom names the screen
 * ("CompanyDetailActivity", "DealDetailActivity", "ClassifiedDetailActivity", or null), which picks
 * the placeholder and what a tap on a page does.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {

	private ArrayList<IconUrl> mImageList;
	private Activity mActivity;
	private String mFlowFrom;

	public ViewPagerAdapter(FragmentManager fm, ArrayList<IconUrl> imageList, Activity activity, String flowFrom) {
		super(fm);
		mImageList = imageList;
		mActivity = activity;
		mFlowFrom = flowFrom;
	}

	@Override
	public Fragment getItem(int position) {
		FindItViewPagerFragment fragment = new FindItViewPagerFragment();
		fragment.setImagePath(mImageList.get(position).getDealIconUrl(), mFlowFrom, mActivity);
		return fragment;
	}

	@Override
	public int getCount() {
		return mImageList != null ? mImageList.size() : 0;
	}
}
