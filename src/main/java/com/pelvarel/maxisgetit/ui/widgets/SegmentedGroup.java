package com.pelvarel.maxisgetit.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

/**
 * A row of radio buttons shown as segments of one control: horizontal, each segment taking an
 * equal share of the width, one checked at a time.
 */
public class SegmentedGroup extends RadioGroup {

	public SegmentedGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		LayoutParams segment = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
		super.addView(child, index, segment);
	}
}
