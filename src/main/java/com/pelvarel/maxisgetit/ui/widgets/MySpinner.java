/*
 * A Spinner with only a context-only constructor and no behaviour of its own.
 */
package com.pelvarel.maxisgetit.ui.widgets;

import android.content.Context;
import android.widget.Spinner;

public class MySpinner extends Spinner {

	
	public MySpinner(Context context) {
		super(context);
	}
	
}
