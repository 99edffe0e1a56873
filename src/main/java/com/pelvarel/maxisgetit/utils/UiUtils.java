package com.pelvarel.maxisgetit.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

public class UiUtils {

	/** The image as JPEG in Base64, as the upload services take it. */
	public static String getBase64Image(Bitmap image) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
		return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
	}

	/** Shows the soft keyboard for the view that has the focus. */
	public static void showSoftKeyboard(Activity activity) {
		View focused = activity.getCurrentFocus();
		if (focused != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(focused, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/** The text as an HTML fragment in the colour given (an ARGB int). */
	public static String setColor(String text, int color) {
		return "<font color='#" + String.format("%06X", color & 0xFFFFFF) + "'>" + Html.escapeHtml(text) + "</font>";
	}

	public static void setHtmlTextView(TextView view, String html) {
		view.setText(Html.fromHtml(html));
	}
}
