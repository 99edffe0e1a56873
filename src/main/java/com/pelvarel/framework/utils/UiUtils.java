/*
 * Form helpers: a character filter for name fields, and a recursive touch setup that hides the
 * soft keyboard.
 */
package com.pelvarel.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class UiUtils {

	/** Lets through letters, spaces and the marks of a person's name only. */
	public static InputFilter getFilter() {
		return new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				StringBuilder kept = new StringBuilder();
				for (int i = start; i < end; i++) {
					char c = source.charAt(i);
					if (Character.isLetter(c) || c == ' ' || c == '.' || c == '\'' || c == '-') {
						kept.append(c);
					}
				}
				// Returning null keeps the input as typed; otherwise the kept characters replace
				// it. For example, pasting "Ann2 Lee" inserts "Ann Lee".
				return kept.length() == end - start ? null : kept.toString();
			}
		};
	}

	/** Hides the soft keyboard when the user touches any view under root that is not a text field. */
	public static void hideKeyboardOnTappingOutside(View root, final Activity activity) {
		if (root == null) {
			return;
		}
		// Text fields get no listener, so touching one keeps the keyboard up.
		if (!(root instanceof EditText)) {
			root.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					View focused = activity.getCurrentFocus();
					if (focused != null) {
						InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
					}
					// Returning false lets the touch go on to the view's own handling, so clicks
					// still work.
					return false;
				}
			});
		}
		// Walks every descendant, so calling it once on the root layout covers the whole screen.
		// Views added later get no listener.
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				hideKeyboardOnTappingOutside(group.getChildAt(i), activity);
			}
		}
	}
}
