/*
 * Supplies gallery cells for picked photos, one per bitmap in the list given at construction, or a
 * single cell when that list is empty. Each call inflates a fresh cell, offsets its photo view by
 * density-scaled margins, tags the photo and delete views with their position, and records the
 * photo view in imageAdd at that position.
 */
package com.pelvarel.maxisgetit.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.ui.activities.FindItPostAdsActivity;

import java.util.ArrayList;

public class FindItAdsImageAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Bitmap> bitmapArray;

	private Integer[] imageIDs = { R.drawable.add_photo, R.drawable.add_photo, R.drawable.add_photo };

	/**
	 * Photo views by position, padded with nulls for positions not yet drawn; each getView
	 * replaces the entry for its own position.
	 */
	private ArrayList<ImageView> imageAdd = new ArrayList<ImageView>();

	/**
	 * The bitmap list is kept by reference, so changes the activity makes to it appear once the
	 * gallery is refreshed.
	 */
	public FindItAdsImageAdapter(FindItPostAdsActivity findItPostAdsActivity, ArrayList<Bitmap> bitmapArray) {
		this.context = findItPostAdsActivity;
		this.bitmapArray = bitmapArray;
	}

	@Override
	public int getCount() {
		// An empty list still yields one cell, whose image is whatever the inflated layout
		// provides.
		return (bitmapArray.size()==0)?1:bitmapArray.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		ImageView deletePicture;

		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		float dips = displayMetrics.density;

		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is not reused; every call inflates a new cell.
		View layOuter = li.inflate(R.layout.findit_post_ads_gallery_image_item, null);

		imageView = (ImageView) layOuter.findViewById(R.id.iv_add_photo);
		deletePicture = (ImageView) layOuter.findViewById(R.id.iv_delete_photo);
		
		RelativeLayout.LayoutParams innerLP = new RelativeLayout.LayoutParams(
		        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Margins are given in dp and scaled by density: at density 2.0 they become 100 px left
		// and 30 px top, with the cast dropping any fraction.
		innerLP.leftMargin = (int) (50f * dips);
		innerLP.topMargin  = (int) (15f * dips);
		imageView.setLayoutParams(innerLP);
		
		imageView.setTag(position);
		deletePicture.setTag(position);

		// Pads the list so that set stays in range: on an empty list with position 2, three nulls
		// are added, then index 2 is replaced.
		while (imageAdd.size() <= position) {
			imageAdd.add(null);
		}
		imageAdd.set(position, imageView);

		// Only the single cell of an empty list has a position past the last bitmap, and it keeps
		// the layout's image.
		if (position < bitmapArray.size()) {
			imageView.setImageBitmap(bitmapArray.get(position));
			imageAdd.get(position).setImageBitmap(bitmapArray.get(position));
		}
		
			
		return layOuter;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return true;
	}

}
