package com.pelvarel.maxisgetit.adapters;

import android.content.Context;
import android.content.res.Resources;

import com.pelvarel.maxisgetit.response.CompanyAssociatedData;

import java.util.ArrayList;

/**
 * Spinner adapter of a company's associated data (business levels or types): each row shows the
 * value; row 0 is the "Select ..." hint.
 */
public class CompanyAssociatedDataSpinner extends HintSpinnerAdapter<CompanyAssociatedData> {

	public CompanyAssociatedDataSpinner(Context context, int rowLayout, ArrayList<CompanyAssociatedData> values,
			Resources res) {
		super(context, rowLayout, values, res);
	}

	@Override
	String label(CompanyAssociatedData data) {
		return data.getValue();
	}
}
