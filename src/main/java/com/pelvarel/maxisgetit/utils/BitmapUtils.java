package com.pelvarel.maxisgetit.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * Scales picked or captured photos down before they are shown and uploaded.
 */
public class BitmapUtils {

	/** The longest side, in pixels, a photo is kept at: the longer side of the screen. */
	public static int getMaxSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int size = Math.max(metrics.widthPixels, metrics.heightPixels);
		return size > 0 ? size : 1024;
	}

	/**
	 * The photo in the file, scaled so that its longer side is at most maxSize (never enlarged);
	 * null when the file cannot be decoded.
	 */
	public static Bitmap getScaledBitmap(File file, int maxSize) {
		if (file == null) {
			return null;
		}
		String path = file.getAbsolutePath();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int longest = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		while (maxSize > 0 && longest / (sample * 2) >= maxSize) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null || maxSize <= 0) {
			return bitmap;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (Math.max(width, height) <= maxSize) {
			return bitmap;
		}
		float scale = (float) maxSize / Math.max(width, height);
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
				Math.max(1, Math.round(height * scale)), true);
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}
}
