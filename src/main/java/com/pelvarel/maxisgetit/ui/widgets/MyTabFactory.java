package com.pelvarel.maxisgetit.ui.widgets;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Content of the tabs over a ViewPager: an empty view, since the pager shows the pages.
 */
public class MyTabFactory implements TabHost.TabContentFactory {

	private final Context mContext;

	public MyTabFactory(Context context) {
		mContext = context;
	}

	@Override
	public View createTabContent(String tag) {
		View v = new View(mContext);
		v.setMinimumWidth(0);
		v.setMinimumHeight(0);
		return v;
	}
}
