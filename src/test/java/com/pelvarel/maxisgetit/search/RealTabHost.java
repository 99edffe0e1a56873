package com.pelvarel.maxisgetit.search;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps the tabs in a list and leaves the TabWidget empty; this one replaces it
 * (and its TabSpec's) with nothing, so the framework's TabHost runs as on a device (tab indicators in the widget).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
