/*
 * Lets the user pick one area in a city, either typed freely or chosen from server suggestions,
 * and returns it to the caller as a one-element string list under "SELECTED_LOCALITIES". Typing
 * drives filterTextWatcher, which runs the adapter's Filter once the text has at least two
 * characters. The Filter's background performFiltering calls autocomplete, which sends a GET
 * request carrying header values from getApiHeaderValuesArray2, parses the JSON reply and switches
 * between the list and the message text on the UI thread. publishResults then swaps in the new
 * suggestions and redraws the rows. Done, the keyboard done action, a row tap, reset and an OK
 * result from the drop-pin screen all finish with RESULT_OK, while back finishes without setting a
 * result.
 */
package com.pelvarel.maxisgetit.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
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
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.MaxisStore;
import com.pelvarel.maxisgetit.requests.GenralRequest;
import com.pelvarel.maxisgetit.response.LocalityAutoSuggestResponse;
import com.pelvarel.maxisgetit.response.LocalityAutoSuggestResult;
import com.pelvarel.maxisgetit.service.AppSharedPreference;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;
import com.pelvarel.maxisgetit.utils.GsonUtil;
import com.pelvarel.maxisgetit.utils.Utility;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class FindItSelectLocalityAutoSuggestActivity extends FindItMainActivity {

	/**
	 * Localities whose selected flag clearSelectedvalues resets to false when the user presses
	 * reset.
	 */
	ArrayList<LocalityAutoSuggestResult.Locality> advanceLocalities = new ArrayList<LocalityAutoSuggestResult.Locality>();
	
	/**
	 * ArrayList<Locality> this list holds the selected localities.
	 */
	ArrayList<LocalityAutoSuggestResult.Locality> selectedLocalities = new ArrayList<LocalityAutoSuggestResult.Locality>();

	boolean isFromFilters = false;

	/**
	 * TextView for doneBtn.
	 */
	private TextView doneBtn;
	/**
	 * TextView to show no records.
	 */
	private TextView mResultTx;
	/**
	 * Clears the typed text and returns an empty selection list.
	 */
	private Button resetBtn;
	/**
	 * imageview for backImage.
	 */
	private ImageView backImage;

	private ArrayList<Object[]> sideIndexList = new ArrayList<Object[]>();

	/**
	 * Adapter behind listView; setAdapter replaces it with a new instance, so the watcher and the
	 * prefill always filter through whichever instance is current.
	 */
	private PlacesAutoCompleteAdapter arrayAdapter;

	/**
	 * Header section list view contain localities..
	 */
	private ListView listView;

	/**
	 * Dependant Arraylist ,have all the values and fill in the list
	 */
	ArrayList<LocalityAutoSuggestResult.Locality> list = null;

	/**
	 * EditText autocomplete filter view 
	 */
	private EditText search;
	
	/**
	 * String preselected Item
	 */
	private String preSelectedItem;
	
	/**
	 * String cityName
	 */
	String cityName;

	

	/**
	 * Activity on created .
	 */
	@SuppressLint("CutPasteId")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findit_activity_select_autosuggest_locality);
		
		doneBtn = (TextView) findViewById(R.id.done);
		resetBtn = (Button) findViewById(R.id.reset_button);
		backImage = (ImageView) findViewById(R.id.close_button);
		mResultTx = (TextView) findViewById(R.id.txtv);
		
		// City sent with every suggestion query and passed on to the drop-pin screen; it is null
		// if the caller gave no "city_name" extra.
		cityName = getIntent().getStringExtra("city_name");

		// Area chosen earlier: it is prefilled into the search box, and any row whose name matches
		// it ignoring case shows a tick.
		preSelectedItem = getIntent().getStringExtra(
				"selected_locality");
		search = (EditText) findViewById(R.id.search_box);
		search.addTextChangedListener(filterTextWatcher);

		listView = (ListView) findViewById(R.id.section_list_view);
		
		//by default setting
		listView.setVisibility(View.GONE);
		mResultTx.setVisibility(View.VISIBLE);
		mResultTx.setText("Type atleast two characters to search area.");

		// Reset still answers RESULT_OK, but with an empty list, so the caller can tell a reset
		// (empty list) from back (no result set).
		resetBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				clearSelectedvalues();
				ArrayList<String> selectedLocalitiesNames = new ArrayList<String>();
				Intent returnIntent = new Intent();
				returnIntent.putStringArrayListExtra("SELECTED_LOCALITIES",
						selectedLocalitiesNames);
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		});

		backImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// An area the suggestions do not know can be picked on the map; its name comes back as
		// this screen's result (onActivityResult).
		findViewById(R.id.drop_pin_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent dropPinIntent = new Intent(FindItSelectLocalityAutoSuggestActivity.this,
						FindItLocAutoSuggestDropPinActivity.class);
				dropPinIntent.putExtra("city_name", cityName);
				dropPinIntent.putExtra("selected_locality", search.getText().toString().trim());
				// Request code 1001 must match the check in onActivityResult, or the drop-pin
				// answer is not forwarded.
				startActivityForResult(dropPinIntent, 1001);
			}
		});

		doneBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				

				ArrayList<String> selectedLocalitiesNames = new ArrayList<String>();
				Intent returnIntent = new Intent();
				
				// Returns the raw box text untrimmed, whether or not it matches a suggestion; for
				// example " ab " is returned with its spaces, and only a completely empty box
				// shows the alert and keeps the screen open.
				if(!search.getText().toString().equals("")){
					selectedLocalitiesNames.add(search.getText().toString());
					//adding distnce if localitie is custom
					ArrayList<String> totaldist = new ArrayList<String>();
					totaldist.add("0");
					returnIntent.putStringArrayListExtra("SELECTED_LOCALITIES",
							selectedLocalitiesNames);
					setResult(RESULT_OK, returnIntent);
					finish();
				}else{
					showAlertDialog("Please enter area.");
				}
				

				
			}
		});



		// Creates list and arrayAdapter, which filterTextWatcher dereferences, so this must run
		// before any text change such as the prefill below.
		setAdapter();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedLocalities.clear();
				ArrayList<String> selectedLocalitiesNames = new ArrayList<String>();
				Intent returnIntent = new Intent();
				
				// Reads the name from the adapter's current resultList, i.e. the suggestions last
				// published by the filter.
				selectedLocalitiesNames.add(((LocalityAutoSuggestResult.Locality)listView.getAdapter().getItem(position)).getName());
			
			
					ArrayList<String> totaldist = new ArrayList<String>();
					returnIntent.putStringArrayListExtra("SELECTED_LOCALITIES",
							selectedLocalitiesNames);
					setResult(RESULT_OK, returnIntent);
					finish();
			
			}
		});
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Mirrors the Done button; only IME_ACTION_DONE is consumed, and other editor
				// actions return false so the default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					//call done button functionality
					ArrayList<String> selectedLocalitiesNames = new ArrayList<String>();
					Intent returnIntent = new Intent();
					
					
					if(!search.getText().toString().equals("")){
						selectedLocalitiesNames.add(search.getText().toString());
						//adding distnce if localitie is custom
						ArrayList<String> totaldist = new ArrayList<String>();
						totaldist.add("0");
						returnIntent.putStringArrayListExtra("SELECTED_LOCALITIES",
								selectedLocalitiesNames);
						setResult(RESULT_OK, returnIntent);
						finish();
					}else{
						showAlertDialog("Please enter area.");
					}
					
					handled = true;
				}
				return handled;
			}
		});
		findViewById(R.id.activityRoot);

		//show already selectedArea
		if (!StringUtil.isNullOrEmpty(preSelectedItem))
		{
			search.setText(preSelectedItem);
			// setText above has already fired the watcher on the adapter from the first setAdapter
			// call; this replaces that adapter, and the filter call below queries again on the new
			// one. If the preselected text is shorter than two characters, performFiltering makes
			// no request, so the list is shown but stays empty.
			setAdapter();
			listView.setVisibility(View.VISIBLE);
			mResultTx.setVisibility(View.GONE);
			arrayAdapter.getFilter().filter(preSelectedItem.toString());
		}
		else{
			search.setHint("Search Area");
			}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The drop-pin result intent is passed to the caller unchanged; if that screen is
		// cancelled or returns no data, this screen stays open.
		if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	/**
	 * Method when Activity resumes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.trackSession(this, "LocalityScreen");
	}

	/**
	 * Destroys the Activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

    /**
     * Runs on the Filter's worker thread (called from performFiltering), so the network call
     * blocks only that thread, and view changes are posted with runOnUiThread. It returns the
     * suggestion list, or null when the reply has no localities or any exception occurs.
     */
    private ArrayList<LocalityAutoSuggestResult.Locality> autocomplete(String input) {
        try {
        	ServiceRequest serviceRq = new ServiceRequest();
			serviceRq.setRequestData(input);
			serviceRq.setPriority((byte) 0);
			String url = "https://api.example/restapi/localitySuggester.json";
			Hashtable<String, String> urlParams = new Hashtable<String, String>();
		
			
			urlParams.put("search_keys", input);
			urlParams.put("city_name", cityName);
		
		
			GenralRequest genralRequest = new GenralRequest(this);
			
			urlParams = genralRequest.getLocalityAutoSuggestHeaders(input,cityName);
			
			// serviceRq is used here to compose the final query URL, which is read back below and
			// sent with a separate HttpGet.
			serviceRq.setUrl(HttpHelper.getURLWithPrams(url, urlParams));
			serviceRq.setHttpMethod(ServiceRequest.GET);
			String urlNew = serviceRq.getUrl();
			Log.d("devlog", "url: " + urlNew);

			BasicHttpParams httpParameters = new BasicHttpParams();

			HttpGet request = new HttpGet(urlNew);
			String[] value = getApiHeaderValuesArray2(FindItSelectLocalityAutoSuggestActivity.this);

			// Header values are paired with names by index, so the order of the array from
			// getApiHeaderValuesArray2 must match BaseServiceController.API_HEADER_NAMES_ARRAY_2.
			for (int i = 0; i < value.length; i++) {
				request.addHeader(BaseServiceController.API_HEADER_NAMES_ARRAY_2[i], value[i]);
			}
			
			// Socket timeout (SO_TIMEOUT) in milliseconds for waiting for data.
			int timeoutConnection = 30000;
			// Only the read timeout is set: a reply stalled for 30000 ms throws, the outer catch
			// logs it and null is returned.
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutConnection);

			DefaultHttpClient client = new DefaultHttpClient(httpParameters);
			String response = null;
			try {
				HttpResponse httpResponse = client.execute(request);
				response = EntityUtils.toString(httpResponse.getEntity());
			} finally {
				// Shutdown in finally frees the connection even when execute or reading the body
				// throws; the exception still reaches the outer catch.
				client.getConnectionManager().shutdown();
			}
			Log.i("trace", "res"+response);
			LocalityAutoSuggestResponse autoSuggestResponse = (GsonUtil.mapFromJSONHanldeObject(response, LocalityAutoSuggestResponse.class));
			// A missing level anywhere in the parsed reply, or an empty locality list, is treated
			// as "area not found".
			if(autoSuggestResponse!=null&&autoSuggestResponse.getResults()!=null&&autoSuggestResponse.getResults().getLocality()!=null&&autoSuggestResponse.getResults().getLocality().size()>0){
				Log.i("trace", "ressize"+autoSuggestResponse.getResults().getLocality().size());
				
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						listView.setVisibility(View.VISIBLE);
						mResultTx.setVisibility(View.GONE);
						
					}
				});
				
				
				List<LocalityAutoSuggestResult.Locality> locality = autoSuggestResponse.getResults().getLocality();
				// If the parser gives some List other than ArrayList, this cast throws; the outer
				// catch then returns null even though the list was already made visible.
				ArrayList<LocalityAutoSuggestResult.Locality> localityArr = (ArrayList<LocalityAutoSuggestResult.Locality>) locality;
				
				return localityArr;
			}else{
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						listView.setVisibility(View.GONE);
						mResultTx.setVisibility(View.VISIBLE);
						mResultTx.setText(getString(R.string.area_not_found));	
						
					}
				});
				
				
				Log.i("trace", "resautoSuggest null");
			
			}
			

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
	
	/**
	 * Gathers session tokens from shared preferences and user, city and locality data from
	 * MaxisStore, passes them to AnalyticsHelper, and returns 18 values in the fixed order the
	 * header names expect.
	 */
	public String[] getApiHeaderValuesArray2(Activity mScreen) {
		String sessionId = AppSharedPreference
				.getString(
						"api_session_id",
						"", mScreen);
		String authToken = AppSharedPreference
				.getString(
						"api_auth_token",
						"", mScreen);
		String userToken = AppSharedPreference
				.getString(
						"api_user_token",
						"", mScreen);
		String deviceToken = AppSharedPreference
				.getString(
						"api_device_token",
						"", mScreen);

		MaxisStore mStore = MaxisStore.getStore(mScreen);
		String uID = mStore.getUserID();
		String gigyaProviderUId = mStore.getGigyaProviderID();
		String socialUId = mStore.getSocialUID();
		String provider = mStore.getProvider();
		String mobileNumber = mStore.getUserMobileNumber();

		String cityId = "";
		if (!StringUtil.isNullOrEmpty(mStore.getCurrentCityId())) {
			cityId = mStore.getCurrentCityId();
		}
		// This local cityName hides the field, so the headers carry the store's current city while
		// the query parameter uses the city given to this screen.
		String cityName = "";
		if (!StringUtil.isNullOrEmpty(mStore.getCurrentCityName())) {
			cityName = mStore.getCurrentCityName();
		}
		String localityId = "";
		if (!StringUtil.isNullOrEmpty(mStore.getCurrentLocalityId())) {
			localityId = mStore.getCurrentLocalityId();
		}
		String localityName = "";
		if (!StringUtil.isNullOrEmpty(mStore.getCurrentLocalityName())) {
			localityName = mStore.getCurrentLocalityName();
		}

		String androidId = MyApplication.getDeviceId_2();
		String make = AppSharedPreference.getString(
				"vendor", AnalyticsHelper.getMakeDefault(), mScreen);
		String makeVersion = AppSharedPreference
				.getString(
						"vendor_current_api_version",
						"4.1", mScreen);
		String deviceUDID = MyApplication.getDeviceId_2();

		// The auth token is Base64-decoded, a fixed prefix is stripped when it starts the string,
		// and the rest is MD5-hashed. If any step throws, the exception is swallowed, authToken
		// keeps whatever stage it reached, the analytics call is skipped, and the array is still
		// returned.
		try {
			//Decode Authtoken 
						if (!StringUtil.isNullOrEmpty(authToken))
							authToken = new String(Base64.decode(authToken, Base64.DEFAULT));

						//Trim Authtoken (Remove Salt)
						if (authToken.indexOf("SALT_PLACEHOLDER") == 0)
							authToken = authToken.substring("SALT_PLACEHOLDER".length(),
									authToken.length());

						//MD5 encode authToken
						if (!StringUtil.isNullOrEmpty(authToken))
							authToken = Utility.getMD5Hash(authToken);
						AnalyticsHelper.SetApiHeaderValues(sessionId, authToken, userToken, deviceToken, uID, gigyaProviderUId, socialUId, provider, mobileNumber, cityId, cityName, localityId, localityName, androidId, make, makeVersion, deviceUDID);
		} catch (Exception e) {

		}

		// The third slot is the constant "4.1", no matter what version is stored under
		// "vendor_current_api_version".
		return new String[] { sessionId, authToken, "4.1", userToken, deviceToken, uID, gigyaProviderUId, socialUId, provider, mobileNumber, cityId, cityName, localityId, localityName, androidId, make, makeVersion, deviceUDID };
	}
	
	/**
	 * Filter textWatcher for suggestion list filter.
	 */
	private TextWatcher filterTextWatcher = new TextWatcher() {

		// With "a" the hint is shown; with "ab" the list is shown and a filter runs. Filter.filter
		// is asynchronous and cancels earlier requests that have not started, so fast typing does
		// not queue one request per key.
		public void afterTextChanged(Editable s) {
			
			
			
			if (s.toString().length() >= 2 || list.size()>0) {

				listView.setVisibility(View.VISIBLE);
				mResultTx.setVisibility(View.GONE);
				arrayAdapter.getFilter().filter(s.toString());
				
			} else {
				listView.setVisibility(View.GONE);
				mResultTx.setVisibility(View.VISIBLE);
				mResultTx.setText("Type atleast two characters to search area.");
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	};

	/**
	 * This method clears and resets the list when user click on reset button.
	 */
	private void clearSelectedvalues() {
		// Emptying the box fires the watcher, which shows the two-character hint again before the
		// adapter is replaced.
		search.setText("");
		
		for (int index = 0; index < advanceLocalities.size(); index++) {
			LocalityAutoSuggestResult.Locality disObj = advanceLocalities.get(index);
			disObj.setSeleceted(false);
			advanceLocalities.set(index, disObj);
			selectedLocalities.removeAll(selectedLocalities);
		}
		setAdapter();
	}

	/**
	 * This method sets a new empty list and adapter on the list view.
	 */
	private void setAdapter() {
		// Each call discards the old adapter and its Filter; a filter still running on the old
		// instance then publishes to an adapter that is no longer attached.
		list = new ArrayList<LocalityAutoSuggestResult.Locality>();
		arrayAdapter = new PlacesAutoCompleteAdapter(list);
		listView.setAdapter(arrayAdapter);
	


	}

	/**
	 * resultList starts as the activity's empty list, and publishResults replaces it with the
	 * server list, which may be null; getCount reports null as zero rows.
	 */
	private class PlacesAutoCompleteAdapter extends BaseAdapter implements Filterable {
        private ArrayList<LocalityAutoSuggestResult.Locality> resultList;

        public PlacesAutoCompleteAdapter( ArrayList<LocalityAutoSuggestResult.Locality> list) {
        	resultList=list;
        }

        @Override
        public int getCount() {
            return resultList==null?0:resultList.size();
        }

        @Override
        public LocalityAutoSuggestResult.Locality getItem(int index) {
            // No null check is needed here, because the ListView asks only for positions below
            // getCount.
            return resultList.get(index);
        }

        private Filter filter;

        @Override
        public Filter getFilter() {
            // The Filter is built once per adapter and reused, so its requests run on a single
            // filtering thread.
            if (filter != null) {
                return filter;
            }
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    // Constraints under two characters return empty results with count 0, and no
                    // request is sent.
                    if (constraint != null&&constraint.length()>=2) {
                        // Retrieve the autocomplete results.
                        ArrayList<LocalityAutoSuggestResult.Locality> found = autocomplete(constraint.toString());

                        // Assign the data to the FilterResults
                        filterResults.values = found;
                        filterResults.count = found == null ? 0 : found.size();
                    }
                    return filterResults;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                	// Only constraints of two or more characters replace the rows; a null from
                	// autocomplete sets resultList to null, which shows as zero rows.
                	if (constraint != null && constraint.length() >= 2) {
                		resultList = (ArrayList<LocalityAutoSuggestResult.Locality>) results.values;
                	}
                	// Zero results invalidate the list instead of just refreshing it, so the
                	// ListView drops the rows it showed before.
                	if (results != null && results.count > 0) {
                		Log.i("trace", "inside notifyDataSetChanged");
                        notifyDataSetChanged();
                    }
                    else {
                    	Log.i("trace", "inside notifyDataSetInvalidated");
                        notifyDataSetInvalidated();
                    }
                }
            };
            return filter;
        }
        @Override
        public long getItemId(int position) {
        	
        	// Every id is 0; rows are identified by position, which getView also stores as the
        	// view tag.
        	return 0;
            }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // A new row is inflated only when there is no recycled view to reuse.
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.filter_listview_row, null);
            }
            TextView textV = (TextView) view.findViewById(R.id.filterOption_list_txt);
            if (null != textV) {
                textV.setText(resultList.get(position).getName());
            }
            Log.i("trace", "inside getview"+position);
            ImageView tick = (ImageView) view.findViewById(R.id.tickImg);
			if (null != tick) {
				// Matching ignores case, so a preselected "ab" ticks a row named "AB"; each row
				// sets the tick either visible or invisible, so a recycled view never keeps an old
				// tick.
				if (preSelectedItem != null && preSelectedItem
						.equalsIgnoreCase(resultList.get(position).getName())) {
					tick.setVisibility(View.VISIBLE);
				} else {
					tick.setVisibility(View.INVISIBLE);
				}
			}
        	
			view.setTag(position);

            return view;
        }
    }

	@Override
	public Activity getMyActivityReference() {
		return null;
	}

	@Override
	public void onClick(View v) {
		
	}

}
