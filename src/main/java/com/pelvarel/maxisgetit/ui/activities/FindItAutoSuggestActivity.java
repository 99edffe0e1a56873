/*
 * Shows a search field over a suggestion list; tapping a suggestion, the keyboard's search or done
 * key, and the search icon all go through returnKeyword, while tapping search_layout closes with
 * no result. Suggestions live in one list that the private adapter reads directly, and
 * showSuggestions replaces that list and tells the adapter to redraw. Requests go out through the
 * inherited getAutoSuggestions, and replies with event 86 are handled in updateUI.
 */
package com.pelvarel.maxisgetit.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.response.AutoSuggestResponse;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;

import java.util.ArrayList;

/**
 * Keyword suggestions (request 1002): the field starts with KEYWORD, the list with
 * AUTO_SEGGESTIONS when the starter has them, else with the server's suggestions for KEYWORD;
 * from three characters each change asks for new ones (event 86). A tapped suggestion, or the
 * typed text on the search key or icon, goes back as SEARCH_KEYWORD.
 */
public class FindItAutoSuggestActivity extends FindItMainActivity {

	private EditText etSearch;
	private ListView suggestionList;
	/**
	 * Replaced whole by showSuggestions, never edited in place; the adapter and the click listener
	 * both index into whatever list this field holds now.
	 */
	private ArrayList<String> suggestions = new ArrayList<String>();
	private SuggestionAdapter suggestionAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findit_activity_auto_suggest);

		etSearch = (EditText) findViewById(R.id.et_search2);
		suggestionList = (ListView) findViewById(R.id.search_list);
		suggestionAdapter = new SuggestionAdapter();
		suggestionList.setAdapter(suggestionAdapter);

		String keyword = getIntent().getStringExtra("KEYWORD");
		ArrayList<String> given = getIntent().getStringArrayListExtra("AUTO_SEGGESTIONS");
		if (!StringUtil.isNullOrEmpty(keyword)) {
			etSearch.setText(keyword);
			// The cursor goes to the end of the prefilled text so typing continues the keyword.
			etSearch.setSelection(keyword.length());
		}
		// Given suggestions win; only without them is the server asked, and only when the trimmed
		// keyword has at least three characters, e.g. "pi" asks nothing while " piz " asks for
		// "piz".
		if (given != null && given.size() > 0) {
			showSuggestions(given);
		} else if (keyword != null && keyword.trim().length() >= 3) {
			getAutoSuggestions(keyword.trim());
		}
		// The watcher is added after the prefill, so setText above does not send a second request.
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every change at three or more trimmed characters sends a request; shorter text
				// leaves the current list in place.
				if (s.toString().trim().length() >= 3) {
					getAutoSuggestions(s.toString().trim());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Both the search and done keys submit; other actions return false so the field
				// handles them as usual.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
					returnKeyword(etSearch.getText().toString().trim());
					return true;
				}
				return false;
			}
		});
		suggestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AnalyticsHelper.logEvent("AutoSuggestion_Keyword");
				returnKeyword(suggestions.get(position));
			}
		});
		((ImageView) findViewById(R.id.iv_findit_search)).setOnClickListener(this);
		findViewById(R.id.search_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_findit_search:
			returnKeyword(etSearch.getText().toString().trim());
			break;
		case R.id.search_layout:
			finish();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	/** Closes with the keyword; an empty field asks for one instead. */
	private void returnKeyword(String keyword) {
		if (StringUtil.isNullOrEmpty(keyword)) {
			showAlertDialog("Please enter a keyword.");
			return;
		}
		Intent returnIntent = new Intent();
		returnIntent.putExtra("SEARCH_KEYWORD", keyword);
		// RESULT_OK with SEARCH_KEYWORD is the only result set here; closing through search_layout
		// or back leaves the default cancelled result.
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	private void showSuggestions(ArrayList<String> options) {
		// Copying means later changes to the caller's list do not reach the adapter unannounced.
		suggestions = new ArrayList<String>(options);
		suggestionAdapter.notifyDataSetChanged();
	}

	@Override
	public void updateUI(Message msg) {
		if (msg.arg2 == 86) {
			// a reply for text since cleared below three characters, or with no option, changes nothing
			if (msg.arg1 == 0 && msg.obj instanceof AutoSuggestResponse
					&& etSearch.getText().toString().trim().length() >= 3) {
				AutoSuggestResponse response = (AutoSuggestResponse) msg.obj;
				// A reply without Results or options keeps the current list.
				if (response.getResults() != null && response.getResults().getOptions() != null) {
					showSuggestions(new ArrayList<String>(response.getResults().getOptions()));
				}
			}
		} else {
			// Any other event goes to the base activity's handler.
			super.updateUI(msg);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.trackSession(this, "AutoSuggestScreen");
	}

	@Override
	public Activity getMyActivityReference() {
		return this;
	}

	private class SuggestionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return suggestions.size();
		}

		@Override
		public String getItem(int position) {
			return suggestions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// Rows are recycled: a given convertView is reused, and only its text and tick are
			// reset.
			if (row == null) {
				row = getLayoutInflater().inflate(R.layout.filter_listview_row, parent, false);
			}
			((TextView) row.findViewById(R.id.filterOption_list_txt)).setText(getItem(position));
			row.findViewById(R.id.tickImg).setVisibility(View.GONE);
			return row;
		}
	}
}
