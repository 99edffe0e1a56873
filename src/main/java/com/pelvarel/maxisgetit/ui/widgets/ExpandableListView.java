/*
 * Sizes the list's height to fit every row, recomputed on draw whenever the item count changes.
 */
package com.pelvarel.maxisgetit.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class ExpandableListView extends ListView {
	private ViewGroup.LayoutParams params;
	private int old_count = 0;

	public ExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Resize the list to fit all rows whenever the item count changes
		if (getCount() != old_count) {
			old_count = getCount();
			params = getLayoutParams();
			// Uses the first row's height for all rows: 50px rows, 2px dividers and 3 items give
			// 52*3-2 = 154, and an empty list gets 0.
			params.height = (old_count > 0 && getCount() > 0) ? (getChildAt(0)
					.getHeight() + getDividerHeight())
					* getCount()
					- getDividerHeight()
					: 0;
			setLayoutParams(params);
		}
		super.onDraw(canvas);
	}
}
