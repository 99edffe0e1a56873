package com.pelvarel.maxisgetit.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelvarel.maxisgetit.response.CompanyAssociatedData;

import java.util.ArrayList;

/**
 * Spinner adapter of a company's associated data (business levels or types): each row (a
 * TextView layout) shows the value. Row 0 is the "Select ..." hint and is shown in the hint
 * colour.
 */
public class CompanyAssociatedDataSpinner extends ArrayAdapter<CompanyAssociatedData> {

	private Resources mRes;

	/**
	 * @param res resources to take the hint colour from; null means the context's
	 */
	public CompanyAssociatedDataSpinner(Context context, int rowLayout, ArrayList<CompanyAssociatedData> values,
			Resources res) {
		super(context, rowLayout, values);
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
		text.setText(getItem(position).getValue());
		text.setTextColor(mRes.getColor(position == 0 ? android.R.color.darker_gray : android.R.color.black));
		return row;
	}
}
