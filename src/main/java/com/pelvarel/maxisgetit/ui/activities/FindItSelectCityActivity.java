/*
 * Lets the user pick one city from a list that narrows as they type. onCreate reads CITY_LIST and
 * SELECTED_CITY, and filter fills shownIndexes with original positions. CityAdapter turns those
 * positions into names and ticks, and the click listener turns them into CITY_INDEX. filter runs
 * once with empty text to fill the list, then after every edit. The close button finishes without
 * setting a result.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

/**
 * City picker (request 999). Shows "Entire Malaysia" and the names of CITY_LIST, the ticked one
 * being SELECTED_CITY; typing narrows the list. A tap returns CITY_NAME and CITY_INDEX, the
 * position of the name in CITY_LIST, or -1 for Entire Malaysia (no particular city).
 */
public class FindItSelectCityActivity extends FindItMainActivity {

	/** The names as the starter sent them; CITY_INDEX is a position in this list. */
	private ArrayList<String> cityList = new ArrayList<String>();
	/** Positions in cityList of the rows shown, -1 standing for Entire Malaysia. */
	private ArrayList<Integer> shownIndexes = new ArrayList<Integer>();
	/**
	 * Each row's name is compared with this, ignoring case, to place the tick. When it is null, no
	 * row is ticked.
	 */
	private String selectedCity;
	private CityAdapter cityAdapter;
	private TextView mResultTx;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findit_activity_select_city);

		// A missing extra, or one that is not an ArrayList, leaves the list empty, so only the
		// Entire Malaysia row can show.
		Serializable cities = getIntent().getSerializableExtra("CITY_LIST");
		if (cities instanceof ArrayList) {
			cityList = (ArrayList<String>) cities;
		}
		selectedCity = getIntent().getStringExtra("SELECTED_CITY");

		mResultTx = (TextView) findViewById(R.id.txtv);
		ListView listView = (ListView) findViewById(R.id.section_list_view);
		cityAdapter = new CityAdapter();
		listView.setAdapter(cityAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position counts filtered rows, and shownIndexes maps it back. If filtering
				// leaves [2, 5], tapping the first row returns CITY_INDEX 2 with the name at
				// position 2.
				int index = shownIndexes.get(position);
				Intent returnIntent = new Intent();
				returnIntent.putExtra("CITY_NAME", index == -1 ? getString(R.string.entire_malaysia) : cityList.get(index));
				returnIntent.putExtra("CITY_INDEX", index);
				// RESULT_OK is set only here, on a tap.
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		});

		((ImageView) findViewById(R.id.close_button)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing without setResult gives the starting screen RESULT_CANCELED.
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
				// Each edit runs the filter again over the whole text.
				filter(s.toString());
			}
		});
		filter("");
	}

	/** Shows the names that contain the text, ignoring case; an empty text shows all. */
	private void filter(String text) {
		// The text is trimmed and lower-cased with the default locale, like the names below, so "
		// ipo " matches "Ipoh".
		String typed = text.trim().toLowerCase(Locale.getDefault());
		shownIndexes.clear();
		// The Entire Malaysia row comes first. It shows for empty text, or when its own text
		// contains the typed text.
		if (typed.length() == 0 || getString(R.string.entire_malaysia).toLowerCase(Locale.getDefault()).contains(typed)) {
			shownIndexes.add(-1);
		}
		for (int i = 0; i < cityList.size(); i++) {
			String name = cityList.get(i);
			// Null names never show.
			if (name != null && name.toLowerCase(Locale.getDefault()).contains(typed)) {
				shownIndexes.add(i);
			}
		}
		cityAdapter.notifyDataSetChanged();
		// The no-result message shows only when no row matches, and is hidden otherwise.
		mResultTx.setVisibility(shownIndexes.isEmpty() ? View.VISIBLE : View.GONE);
		mResultTx.setText(shownIndexes.isEmpty() ? getString(R.string.no_result_found) : "");
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.trackSession(this, "CitySelectorScreen");
	}

	@Override
	public Activity getMyActivityReference() {
		return this;
	}

	private class CityAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return shownIndexes.size();
		}

		@Override
		public String getItem(int position) {
			int index = shownIndexes.get(position);
			return index == -1 ? getString(R.string.entire_malaysia) : cityList.get(index);
		}

		@Override
		public long getItemId(int position) {
			// The id is the original position in cityList, or -1 for Entire Malaysia.
			return shownIndexes.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// Rows are recycled, so the tick's visibility is set on every bind.
			if (row == null) {
				row = getLayoutInflater().inflate(R.layout.filter_listview_row, parent, false);
			}
			String name = getItem(position);
			((TextView) row.findViewById(R.id.filterOption_list_txt)).setText(name);
			ImageView tick = (ImageView) row.findViewById(R.id.tickImg);
			tick.setVisibility(name != null && name.equalsIgnoreCase(selectedCity) ? View.VISIBLE : View.INVISIBLE);
			return row;
		}
	}
}
