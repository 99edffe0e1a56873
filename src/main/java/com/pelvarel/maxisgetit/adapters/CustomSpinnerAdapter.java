package com.pelvarel.maxisgetit.adapters;

import android.content.Context;
import android.content.res.Resources;

import com.pelvarel.maxisgetit.response.AddBizCategory;

import java.util.ArrayList;

/**
 * Spinner adapter of business categories: each row shows the category name; row 0 is the
 * "Select category" hint.
 */
public class CustomSpinnerAdapter extends HintSpinnerAdapter<AddBizCategory> {

	public CustomSpinnerAdapter(Context context, int rowLayout, ArrayList<AddBizCategory> categories, Resources res) {
		super(context, rowLayout, categories, res);
	}

	@Override
	String label(AddBizCategory category) {
		return category.getName();
	}
}
