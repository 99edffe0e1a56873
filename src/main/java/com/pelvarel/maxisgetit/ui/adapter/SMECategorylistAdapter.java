/*
 * Feeds a Spinner with categories. The closed view and each drop-down row are the same
 * spinner_item TextView, filled with the category name taken from the list held by the adapter.
 */
package com.pelvarel.maxisgetit.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.response.SMECategoriesResponse.SMECategory;

import java.util.ArrayList;

/**
 * Spinner of the categories a business user's company may post deals in; each row shows the
 * category name, and getItem gives the SMECategory itself.
 */
public class SMECategorylistAdapter extends BaseAdapter {
	/**
	 * Kept as given; null counts as having no categories.
	 */
	private ArrayList<SMECategory> mCategories;
	private LayoutInflater inflater;

	public SMECategorylistAdapter(Context context, ArrayList<SMECategory> categories) {
		inflater = LayoutInflater.from(context);
		mCategories = categories;
	}

	@Override
	public int getCount() {
		return (mCategories == null) ? 0 : mCategories.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the SMECategory typed as Object, so callers must cast it back.
		return mCategories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row;
		if (convertView == null) {
			row = (TextView) inflater.inflate(R.layout.spinner_item, parent, false);
		} else {
			// The recycled view can only be a spinner_item TextView made above, since this adapter
			// creates no other row type.
			row = (TextView) convertView;
		}
		// The name is read straight from the list rather than through getItem, so no cast is
		// needed.
		row.setText(mCategories.get(position).getCategory_Name());
		return row;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Reusing getView gives the open list the same row layout and text as the closed spinner.
		return getView(position, convertView, parent);
	}
}
