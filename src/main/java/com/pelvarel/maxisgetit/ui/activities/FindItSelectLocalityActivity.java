/*
 * Lets the user tick any number of localities in a list that narrows as they type. onCreate builds
 * one AdvanceLocality per name and ticks the starting positions. filter then fills shownIndexes
 * with the positions to show. A tap flips the tick on the underlying AdvanceLocality, so ticks
 * survive filtering. returnSelection walks every locality, shown or hidden, so ticked rows hidden
 * by the filter are still returned. Close finishes without a result.
 */
package com.pelvarel.maxisgetit.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.AdvanceLocality;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Locality picker (request 1000): the names of LOCALITY_LIST with a tick each, those at the
 * positions of LOCALITY_INDEX ticked at the start; typing narrows the list. Done returns
 * SELECTED_LOCALITIES (the ticked names) and SELECTED_LOCALITIES_INDEX (their positions in
 * LOCALITY_LIST as decimal text, in the same order); reset returns both empty.
 */
public class FindItSelectLocalityActivity extends FindItMainActivity {

	/** One row per name of LOCALITY_LIST, at the same position. */
	private ArrayList<AdvanceLocality> localities = new ArrayList<AdvanceLocality>();
	/** Positions in localities of the rows shown. */
	private ArrayList<Integer> shownIndexes = new ArrayList<Integer>();
	private LocalityAdapter localityAdapter;
	private TextView mResultTx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findit_activity_select_locality);

		// A missing LOCALITY_LIST gives no rows.
		ArrayList<String> names = getIntent().getStringArrayListExtra("LOCALITY_LIST");
		ArrayList<String> selectedIndexes = getIntent().getStringArrayListExtra("LOCALITY_INDEX");
		if (names != null) {
			for (String name : names) {
				AdvanceLocality locality = new AdvanceLocality();
				locality.setLocalityName(name);
				localities.add(locality);
			}
		}
		// Positions are parsed after the rows are built so they can be checked against the count.
		// With 5 names, ["0", " 3", "x", "9"] ticks 0 and 3, skips "x" and ignores 9 as out of
		// range. A repeated position ticks the same row once.
		if (selectedIndexes != null) {
			for (String index : selectedIndexes) {
				try {
					int position = Integer.parseInt(index.trim());
					if (position >= 0 && position < localities.size()) {
						localities.get(position).setSeleceted(true);
					}
				} catch (NumberFormatException e) {
					// a position that is not a number selects nothing
				}
			}
		}

		mResultTx = (TextView) findViewById(R.id.txtv);
		ListView listView = (ListView) findViewById(R.id.section_list_view);
		localityAdapter = new LocalityAdapter();
		listView.setAdapter(localityAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Maps the shown row to its locality and flips its tick. With shownIndexes [4, 7],
				// tapping row 1 flips locality 7.
				AdvanceLocality locality = localities.get(shownIndexes.get(position));
				locality.setSeleceted(!locality.isSeleceted());
				// Redraws so the checkbox shows the new state.
				localityAdapter.notifyDataSetChanged();
			}
		});

		((TextView) findViewById(R.id.done)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnSelection(false);
			}
		});
		((Button) findViewById(R.id.reset_button)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset still returns RESULT_OK, with two empty lists, so the starting screen
				// receives an empty selection rather than a cancel.
				returnSelection(true);
			}
		});
		((ImageView) findViewById(R.id.close_button)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing sets no result, so the starting screen sees a cancel.
				finish();
			}
		});

		EditText search = (EditText) findViewById(R.id.search_box);
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				filter(s.toString());
			}
		});
		filter("");
	}

	/** Shows the names that contain the text, ignoring case; an empty text shows all. */
	private void filter(String text) {
		// The text and the names are trimmed and lower-cased the same way, so "JAYA " matches
		// "Ampang Jaya".
		String typed = text.trim().toLowerCase(Locale.getDefault());
		shownIndexes.clear();
		for (int i = 0; i < localities.size(); i++) {
			String name = localities.get(i).getLocalityName();
			// Null names never show.
			if (name != null && name.toLowerCase(Locale.getDefault()).contains(typed)) {
				shownIndexes.add(i);
			}
		}
		localityAdapter.notifyDataSetChanged();
		mResultTx.setVisibility(shownIndexes.isEmpty() ? View.VISIBLE : View.GONE);
		// area_not_found shows only when no row matches.
		mResultTx.setText(shownIndexes.isEmpty() ? getString(R.string.area_not_found) : "");
	}

	/** Hands the ticked names and their positions back; a reset hands back none. */
	private void returnSelection(boolean reset) {
		ArrayList<String> selectedNames = new ArrayList<String>();
		ArrayList<String> selectedIndexes = new ArrayList<String>();
		if (!reset) {
			// The walk goes over all localities in list order, so the result follows LOCALITY_LIST
			// order, not tap order. Ticking 5 and then 2 returns indexes ["2", "5"].
			for (int i = 0; i < localities.size(); i++) {
				if (localities.get(i).isSeleceted()) {
					selectedNames.add(localities.get(i).getLocalityName());
					selectedIndexes.add(String.valueOf(i));
				}
			}
		}
		Intent returnIntent = new Intent();
		// Both lists are always put, even when empty.
		returnIntent.putStringArrayListExtra("SELECTED_LOCALITIES", selectedNames);
		returnIntent.putStringArrayListExtra("SELECTED_LOCALITIES_INDEX", selectedIndexes);
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.trackSession(this, "LocalitySelectorScreen");
	}

	@Override
	public Activity getMyActivityReference() {
		return this;
	}

	private class LocalityAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return shownIndexes.size();
		}

		@Override
		public AdvanceLocality getItem(int position) {
			return localities.get(shownIndexes.get(position));
		}

		@Override
		public long getItemId(int position) {
			// The id is the position in localities, not the filtered row.
			return shownIndexes.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null) {
				row = getLayoutInflater().inflate(R.layout.findit_multiselect_list_row, parent, false);
			}
			AdvanceLocality locality = getItem(position);
			((TextView) row.findViewById(R.id.filterOption_list_txt)).setText(locality.getLocalityName());
			((CheckBox) row.findViewById(R.id.checkbox)).setChecked(locality.isSeleceted());
			return row;
		}
	}
}
