package com.pelvarel.maxisgetit.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelvarel.maxisgetit.response.AddBizCategory;

import java.util.ArrayList;

/**
 * Spinner adapter of business categories: each row (a TextView layout) shows the category name.
 * Row 0 is the "Select category" hint and is shown in the hint colour.
 */
public class CustomSpinnerAdapter extends ArrayAdapter<AddBizCategory> {

	private Resources mRes;

	/**
	 * @param res resources to take the hint colour from; null means the context's
	 */
	public CustomSpinnerAdapter(Context context, int rowLayout, ArrayList<AddBizCategory> categories, Resources res) {
		super(context, rowLayout, categories);
		mRes = res != null ? res : context.getResources();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bind(position, super.getView(position, convertView, parent));
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bind(position, super.getDropDownView(position, convertView, parent));
	}

	private View bind(int position, View row) {
		TextView text = (TextView) row;
		text.setText(getItem(position).getName());
		text.setTextColor(mRes.getColor(position == 0 ? android.R.color.darker_gray : android.R.color.black));
		return row;
	}
}
