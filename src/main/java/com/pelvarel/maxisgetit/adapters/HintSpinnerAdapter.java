package com.pelvarel.maxisgetit.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Spinner adapter whose rows (a TextView layout) show a label of each item. Row 0 is the
 * "Select ..." hint and is shown in the hint colour.
 */
abstract class HintSpinnerAdapter<T> extends ArrayAdapter<T> {

	private Resources mRes;

	/**
	 * @param res resources to take the hint colour from; null means the context's
	 */
	HintSpinnerAdapter(Context context, int rowLayout, ArrayList<T> items, Resources res) {
		super(context, rowLayout, items);
		mRes = res != null ? res : context.getResources();
	}

	/** The text the item's row shows. */
	abstract String label(T item);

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
		text.setText(label(getItem(position)));
		text.setTextColor(mRes.getColor(position == 0 ? android.R.color.darker_gray : android.R.color.black));
		return row;
	}
}
