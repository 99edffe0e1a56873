package com.pelvarel.maxisgetit.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The search field of the search screens: a one-line text field whose typing the screen watches to
 * ask for suggestions once enough characters are in.
 */
public class ThresholdEditTextView extends EditText {

	public ThresholdEditTextView(Context context) {
		super(context);
	}

	public ThresholdEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ThresholdEditTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
