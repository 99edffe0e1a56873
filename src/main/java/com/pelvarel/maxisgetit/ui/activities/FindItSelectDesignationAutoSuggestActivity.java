/*
 * Presents a search screen that suggests designations as the user types and returns the chosen one
 * to the calling activity. Text typed in the search box goes through a TextWatcher to the
 * adapter's Filter, whose background filtering step calls autocomplete to fetch matches with a
 * blocking HTTP GET; publishResults then swaps the adapter's list and refreshes the ListView. The
 * ListView and the message TextView are shown one at a time, depending on connectivity, input
 * length and whether matches came back. Request headers are built by getApiHeaderValuesArray2 from
 * shared preferences and the store, and their order must line up with the header names in
 * BaseServiceController.
 */
package com.pelvarel.maxisgetit.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvarel.framework.controller.BaseServiceController;
import com.pelvarel.framework.db.MyApplication;
import com.pelvarel.framework.network.HttpHelper;
import com.pelvarel.framework.network.ServiceRequest;
import com.pelvarel.framework.utils.NativeHelper;
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.MaxisStore;
import com.pelvarel.maxisgetit.requests.GenralRequest;
import com.pelvarel.maxisgetit.response.CompanyAssociatedData;
import com.pelvarel.maxisgetit.response.CompanyAssociatedDataResponse;
import com.pelvarel.maxisgetit.service.AppSharedPreference;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;
import com.pelvarel.maxisgetit.utils.GsonUtil;
import com.pelvarel.maxisgetit.utils.Utility;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class FindItSelectDesignationAutoSuggestActivity extends FindItMainActivity {

	private TextView doneBtn;
	private Button resetBtn;
	private ImageView backImage;
	private EditText search;
	private ListView listView;

	/**
	 * Replaced by every setAdapter call; the watcher and the pre-selection path filter through
	 * whichever adapter is current.
	 */
	private DesignationsAutoCompleteAdapter arrayAdapter;
	/**
	 * Read from the "selected_locality" extra; it seeds the search text and decides which row
	 * shows the tick image.
	 */
	private String preSelectedItem;
	private TextView mResultTx;
	/**
	 * Backing list handed to each new adapter; the adapter later replaces its own reference with
	 * filter results rather than adding to this list.
	 */
	ArrayList<CompanyAssociatedData> list;
	ArrayList<CompanyAssociatedData> designations = new ArrayList<>();
	/**
	 * Set on a row click and cleared by reset; the caller receives the choice through the return
	 * Intent, not through these fields.
	 */
	String selectedDesignation = "";
	String selectedDesignationId = "";
	boolean isFromFilters = false;

	private ArrayList<Object[]> sideIndexList = new ArrayList<Object[]>();
	String cityName;

	/**
	 * Wires the views, the watcher and the click handlers, then starts a filter at once when a
	 * pre-selected value was passed in.
	 */
	@SuppressLint("CutPasteId")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findit_activity_select_autosuggest_locality);
		((TextView) findViewById(R.id.title)).setText("Search Designation");
		doneBtn = (TextView) findViewById(R.id.done);
		// The done and reset controls are hidden on this screen, so a row click is what ends the
		// activity with a result.
		doneBtn.setVisibility(View.INVISIBLE);
		resetBtn = (Button) findViewById(R.id.reset_button);
		resetBtn.setVisibility(View.GONE);
		backImage = (ImageView) findViewById(R.id.close_button);
		mResultTx = (TextView) findViewById(R.id.txtv);
		cityName = getIntent().getStringExtra("city_name");
		preSelectedItem = getIntent().getStringExtra("selected_locality");
		search = (EditText) findViewById(R.id.search_box);
		search.setHint("Search Designation");
		search.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		search.addTextChangedListener(filterTextWatcher);

		listView = (ListView) findViewById(R.id.section_list_view);
		listView.setVisibility(View.GONE);
		mResultTx.setVisibility(View.VISIBLE);
		mResultTx
				.setText("Type atleast two characters to search designation.");

		resetBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Clears the search and the state, then returns RESULT_OK with an empty string
				// list under SELECTED_LOCALITIES, a different type from the single string a row
				// click puts under the same key.
				clearSelectedvalues();
				ArrayList<String> selectedLocalitiesNames = new ArrayList<>();
				Intent returnIntent = new Intent();
				returnIntent.putStringArrayListExtra("SELECTED_LOCALITIES",
						selectedLocalitiesNames);
				setResult(Activity.RESULT_OK, returnIntent);
				finish();
			}
		});

		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Must run before the watcher can fire, because afterTextChanged reads list and
		// arrayAdapter, which stay null until this call.
		setAdapter();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View arg1,
					int position, long arg3) {

				// Reads the clicked row from the adapter currently attached; getItemId returns 0
				// for every row, so position is what identifies the row.
				selectedDesignation = ((CompanyAssociatedData) listView
						.getAdapter().getItem(position)).getValue();
				selectedDesignationId = ((CompanyAssociatedData) listView
						.getAdapter().getItem(position)).getId();

				// The value goes under SELECTED_LOCALITIES and its id under
				// SELECTED_LOCALITIES_INDEX.
				Intent returnIntent = new Intent();
				returnIntent
						.putExtra(
								"SELECTED_LOCALITIES",
								((CompanyAssociatedData) listView.getAdapter()
										.getItem(position)).getValue());
				returnIntent
						.putExtra(
								"SELECTED_LOCALITIES_INDEX",
								((CompanyAssociatedData) listView.getAdapter()
										.getItem(position)).getId());
				setResult(Activity.RESULT_OK, returnIntent);
				finish();

			}
		});

		// setText already fires the watcher on the old adapter; setAdapter then swaps in a fresh
		// one, so this explicit filter call feeds the adapter the list actually shows, and the
		// list is made visible before results arrive.
		if (!StringUtil.isNullOrEmpty(preSelectedItem)) {
			search.setText(preSelectedItem);
			setAdapter();
			listView.setVisibility(View.VISIBLE);
			mResultTx.setVisibility(View.GONE);
			arrayAdapter.getFilter().filter(preSelectedItem.toString());
		} else {
			search.setHint("Search Designation");
		}
	}

	private TextWatcher filterTextWatcher = new TextWatcher() {

		public void afterTextChanged(Editable s) {

			// The connectivity check comes first, so with no connection no request is made,
			// whatever was typed.
			if (!NativeHelper
					.isDataConnectionAvailable(FindItSelectDesignationAutoSuggestActivity.this)) {
				listView.setVisibility(View.GONE);
				mResultTx.setVisibility(View.VISIBLE);
				mResultTx.setText("Please turn on the Internet.");
			} else {
				// Input under two characters with an empty backing list shows the hint; otherwise
				// the filter runs. For example "m" shows the hint, while "ma" reaches
				// performFiltering, which calls autocomplete("ma").
				if (s.toString().length() < 2 && list.size() == 0) {
					listView.setVisibility(View.GONE);
					mResultTx.setVisibility(View.VISIBLE);
					mResultTx
							.setText("Type atleast two characters to search designation.");
				} else {
					listView.setVisibility(View.VISIBLE);
					mResultTx.setVisibility(View.GONE);
					arrayAdapter.getFilter().filter(s.toString());
				}
			}

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	};

	@Override
	protected void onResume() {
		super.onResume();
		// Tracked on every resume, not only on first creation.
		AnalyticsHelper.trackSession(FindItSelectDesignationAutoSuggestActivity.this,
				"DesignationAutoSuggestScreen");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Runs on the Filter's worker thread, so it blocks on the network and posts view changes
	 * through runOnUiThread. Returns the matches, or null when the parsed response has no entries
	 * or anything throws. In every case the client's connection manager is shut down in finally.
	 */
	private ArrayList<CompanyAssociatedData> autocomplete(String input) {
		DefaultHttpClient client = null;
		try {

			ServiceRequest serviceRq = new ServiceRequest();
			serviceRq.setRequestData(input);
			serviceRq.setPriority((byte) 0);
			String url = "http://api.directory.example/restapi/getCompanyAssociatedData.json";
			GenralRequest genralRequest = new GenralRequest(this);
			// The query is sent as URL parameters built from the designation field, the input and
			// the screen name; the input is also stored as request data.
			serviceRq
					.setUrl(HttpHelper.getURLWithPrams(
							url,
							genralRequest.getHeadersWithCompanyAssociatedData(
									"designation", input,
									"DesignationAutoSuggestScreen")));
			serviceRq.setHttpMethod(ServiceRequest.GET);
			String urlNew = serviceRq.getUrl();
			Log.d("DesignationUrl", "url: " + urlNew);

			// Create an HTTP client
			BasicHttpParams httpParameters = new BasicHttpParams();
			// Setting socket timeout in ms
			HttpConnectionParams.setSoTimeout(httpParameters, 30000);
			// Create a new DefaultHttpClient object
			client = new DefaultHttpClient(httpParameters);
			HttpGet request = new HttpGet(urlNew);
			// Values are matched to header names by index, so value[i] goes with
			// API_HEADER_NAMES_ARRAY_2[i]; the names array needs at least as many entries as the
			// 18 values.
			String[] value = getApiHeaderValuesArray2(this);
			for (int i = 0; i < value.length; i++) {
				request.addHeader(BaseServiceController.API_HEADER_NAMES_ARRAY_2[i],
								value[i]);
			}

			// get response
			HttpResponse HttpResponse1 = client.execute(request);
			String response = EntityUtils.toString(HttpResponse1.getEntity());
			Log.i("DesignationSuggest", "res" + response);

			CompanyAssociatedDataResponse designationResponse = (CompanyAssociatedDataResponse) GsonUtil
					.mapFromJSONHanldeObject(response,
							CompanyAssociatedDataResponse.class);

			// Each level is null-checked because any part of the parsed response may be missing; a
			// list of size 0 is handled like no list.
			if (designationResponse != null
					&& designationResponse.getResults() != null
					&& designationResponse.getResults().getAssociatedData() != null
					&& designationResponse.getResults().getAssociatedData()
							.size() > 0) {
				Log.i("DesignationSuggest",
						"ressize"
								+ designationResponse.getResults()
										.getAssociatedData().size());
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						listView.setVisibility(View.VISIBLE);
						mResultTx.setVisibility(View.GONE);
					}
				});

				return (ArrayList<CompanyAssociatedData>) designationResponse
						.getResults().getAssociatedData();
			} else {

				// With no matches the list is hidden and the not-found string shown, and the
				// method falls through to return null.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						listView.setVisibility(View.GONE);
						mResultTx.setVisibility(View.VISIBLE);
						mResultTx.setText(getString(R.string.area_not_found));
					}
				});
			}
			Log.i("DesignationSuggest", "resautoSuggest null");

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (client != null)
				client.getConnectionManager().shutdown();
		}
		return null;
	}

	/**
	 * Gathers session, token, user, location and device values and returns them in the fixed order
	 * the header names expect. Missing preferences become empty strings, and the city and locality
	 * fields stay empty unless the store holds a non-empty value.
	 */
	public String[] getApiHeaderValuesArray2(Activity mScreen) {
		String sessionId = AppSharedPreference.getString("api_session_id", "",
				mScreen);
		String authToken = AppSharedPreference.getString("api_auth_token", "",
				mScreen);
		String userToken = AppSharedPreference.getString("api_user_token", "",
				mScreen);
		String deviceToken = AppSharedPreference.getString("api_device_token", "",
				mScreen);
		String uID = "";
		String gigyaProviderUId = "";
		String socialUId = "";
		String provider = "";
		String mobileNumber = "";
		String city_id = "";
		String city_name = "";
		String locality_id = "";
		String locality_name = "";
		String android_id = "";
		String make = "";
		String makeVersion = "";
		String deviceUDID = "";
		MaxisStore mStore = MaxisStore.getStore(mScreen);

		uID = mStore.getUserID();
		gigyaProviderUId = mStore.getGigyaProviderID();
		socialUId = mStore.getSocialUID();
		provider = mStore.getProvider();
		mobileNumber = mStore.getUserMobileNumber();
		if (!StringUtil.isNullOrEmpty(mStore.getCurrentCityId()))
			city_id = mStore.getCurrentCityId();
		if (!StringUtil.isNullOrEmpty(mStore.getCurrentCityName()))
			city_name = mStore.getCurrentCityName();
		if (!StringUtil.isNullOrEmpty(mStore.getCurrentLocalityId()))
			locality_id = mStore.getCurrentLocalityId();
		if (!StringUtil.isNullOrEmpty(mStore.getCurrentLocalityName()))
			locality_name = mStore.getCurrentLocalityName();
		android_id = MyApplication.getDeviceId_2();

		make = AppSharedPreference.getString("vendor", AnalyticsHelper.getMakeDefault(),
				mScreen);
		makeVersion = AppSharedPreference.getString("vendor_current_api_version", "4.1",
				mScreen);
		deviceUDID = MyApplication.getDeviceId_2();
		// The token is Base64-decoded, has the literal prefix removed when it starts with it, then
		// is MD5-hashed. An empty token skips decoding and hashing and is sent empty. Any
		// exception is swallowed, which leaves authToken as far as it got and skips the analytics
		// call.
		try {

			if (!StringUtil.isNullOrEmpty(authToken))
				authToken = new String(Base64.decode(authToken, Base64.DEFAULT));

			// strip the fixed prefix from the decoded token before hashing
			if (authToken.indexOf("TOKEN_PREFIX") == 0)
				authToken = authToken.substring("TOKEN_PREFIX".length(),
						authToken.length());

			if (!StringUtil.isNullOrEmpty(authToken))
				authToken = Utility.getMD5Hash(authToken);
			AnalyticsHelper.SetApiHeaderValues(sessionId, authToken, userToken,
					deviceToken, uID, gigyaProviderUId, socialUId,
					provider, mobileNumber, city_id, city_name, locality_id,
					locality_name, android_id, make, makeVersion, deviceUDID);

		} catch (Exception ex) {
		}
		// Position 2 is fixed at "4.1" rather than taken from preferences; android_id and
		// deviceUDID both come from getDeviceId_2.
		String array[] = new String[] { sessionId, authToken,
				"4.1", userToken, deviceToken, uID,
				gigyaProviderUId, socialUId, provider, mobileNumber, city_id,
				city_name, locality_id, locality_name, android_id, make,
				makeVersion, deviceUDID };
		return array;
	}

	/**
	 * Has no action; the buttons and rows here use their own listeners.
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * setText("") fires the watcher first, which shows the hint; setAdapter then installs an empty
	 * adapter so no old rows remain.
	 */
	private void clearSelectedvalues() {
		search.setText("");
		selectedDesignation = "";
		selectedDesignationId = "";
		setAdapter();
	}

	private void setAdapter() {
		list = new ArrayList<CompanyAssociatedData>();

		arrayAdapter = new DesignationsAutoCompleteAdapter(list);
		listView.setAdapter(arrayAdapter);

	}

	/**
	 * Holds the rows from the latest filter result; it starts on the activity's list and switches
	 * to each new result list in publishResults.
	 */
	private class DesignationsAutoCompleteAdapter extends BaseAdapter implements
			Filterable {
		private ArrayList<CompanyAssociatedData> resultList;
		private Filter filter;

		public DesignationsAutoCompleteAdapter(
				ArrayList<CompanyAssociatedData> list) {
			resultList = list;
		}

		public int getCount() {
			// resultList can be null after a failed or empty fetch, and that case counts as zero
			// rows.
			return resultList == null ? 0 : resultList.size();
		}

		public CompanyAssociatedData getItem(int index) {
			return resultList.get(index);
		}

		public Filter getFilter() {
			// Created lazily and reused, so each adapter keeps a single Filter.
			if (filter == null) filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults filterResults = new FilterResults();
					// Inputs under two characters return empty results with count 0 and make no
					// request.
					if (constraint != null
							&& constraint.length() >= 2) {
						// Retrieve the autocomplete results.
						ArrayList<CompanyAssociatedData> found = autocomplete(constraint.toString());
						filterResults.values = found;
						filterResults.count = found == null ? 0 : found.size();
					}
					return filterResults;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {
					// resultList is replaced only for inputs of two or more characters, possibly
					// with null; a count of 0 invalidates the list view instead of refreshing it.
					if (results != null && constraint != null
							&& constraint.length() >= 2)
						resultList = (ArrayList<CompanyAssociatedData>) results.values;
					if (results != null && results.count > 0) {
						Log.i("DesignationSuggest", "inside notifyDataSetChanged");
						notifyDataSetChanged();
					} else {
						Log.i("DesignationSuggest", "inside notifyDataSetInvalidated");
						notifyDataSetInvalidated();
					}
				}
			};
			return filter;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A row is inflated only when no recycled view is passed in.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.filter_listview_row,
						null);
			}
			TextView mTextview = (TextView) convertView
					.findViewById(R.id.filterOption_list_txt);
			if (mTextview != null) {
				// Values are rendered as HTML, so markup inside a designation appears formatted.
				mTextview
						.setText(Html.fromHtml(resultList.get(position)
								.getValue()));
			}
			Log.i("DesignationSuggest", "inside getview" + position);
			ImageView mImageview = (ImageView) convertView
					.findViewById(R.id.tickImg);
			if (mImageview != null) {
				// The tick marks the row whose value equals the pre-selected text, ignoring case;
				// for example a pre-selection of "manager" ticks a row whose value is "Manager".
				if (preSelectedItem != null && preSelectedItem.equalsIgnoreCase(resultList
						.get(position).getValue()))
					mImageview.setVisibility(View.VISIBLE);
				else
					mImageview.setVisibility(View.INVISIBLE);
			}
			convertView.setTag(position);
			return convertView;
		}

	}

	/**
	 * Returns null here, and nothing in this class calls it.
	 */
	@Override
	public Activity getMyActivityReference() {
		return null;
	}

}
