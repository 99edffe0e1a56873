/*
 * Shows one page of search results as a list, or a no-results panel when the results are empty.
 * The fragment's arguments supply a parcelled CompanyListResponse and a type string, which is
 * mapped to ListType. The type picks one of three adapters for the shared ListView, or one of
 * three no-results titles built from the search keyword and city held in MaxisStore.
 * manageListView then adds click, scroll and touch listeners that pass events on to the hosting
 * FindItSearchResultActivity. The touch listener sets mScrollUp before the list scrolls, and each
 * scroll callback reads it.
 */
package com.pelvarel.maxisgetit.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.adapters.ClassifiedListAdapter;
import com.pelvarel.maxisgetit.adapters.CompanyListAdapter;
import com.pelvarel.maxisgetit.adapters.DealListAdapter;
import com.pelvarel.maxisgetit.dao.CompanyDesc;
import com.pelvarel.maxisgetit.dao.MaxisStore;
import com.pelvarel.maxisgetit.response.CompanyListResponse;
import com.pelvarel.maxisgetit.ui.activities.FindItPostAdsActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItSearchResultActivity;

import java.util.ArrayList;

/**
 * @see ListFragment This class represents the List View on the Result
 *      screen.
 */
public class ListFragment extends Fragment implements View.OnClickListener {

	/**
	 * One ListView serves all three list types; its adapter is chosen in onCreateView from
	 * listType.
	 */
	private ListView mCompanyList;
	/**
	 * Only the adapter that matches listType is ever created, and the item click listener reads
	 * that same one, so the other two stay null.
	 */
	private CompanyListAdapter mCompListAdapter;
	private DealListAdapter mDealListAdapter;
	private ClassifiedListAdapter mClassifiedAdapter;
	private TextView noResultTitleTextView;
	private TextView noResultMsgTextView;
	private TextView noResultSuggestionsTextView;
	private TextView noResultPostAdTextView;
	private LinearLayout noResultLayout;
	private CompanyListResponse mResponse;
	private MaxisStore mStore;
	/**
	 * True when the finger has moved above the point where the current touch began. It is written
	 * by the touch listener and read on every onScroll.
	 */
	private boolean mScrollUp;
	/**
	 * @see ListType enum which represents list type
	 */
	public enum ListType {
		business, deal, classified
	};

	/**
	 * @see onCreateView method initialize various
	 *      GUI components & add click on various components
	 */
	private String selectedListType = "";
	/**
	 * Stays business when the type string is none of "company", "deal" or "classified". Note that
	 * "company" maps to business.
	 */
	ListType listType = ListType.business;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// If reading the arguments throws, the error is only printed: mResponse stays null and the
		// type stays "", so the business no-results panel is shown.
		try {
			mResponse = getArguments().getParcelable("listResponse");
			selectedListType = getArguments().getString("listType");
		} catch (Exception e) {
			e.printStackTrace();
		}
		mStore = MaxisStore.getStore(getActivity());
		if (selectedListType.equals("company"))
			listType = ListType.business;
		else if (selectedListType.equals("deal"))
			listType = ListType.deal;
		else if (selectedListType.equals("classified"))
			listType = ListType.classified;
		View rootView = inflater.inflate(R.layout.fragment_list, container,
				false);
		mCompanyList = (ListView) rootView.findViewById(R.id.col_company_list);

		// NO RESULT
		noResultLayout = (LinearLayout) rootView.findViewById(R.id.noresult);
		noResultPostAdTextView = (TextView) rootView
				.findViewById(R.id.tv_noresult_post_ad);
		// Both the post-ad link and the message route their taps to onClick below.
		noResultPostAdTextView.setOnClickListener(this);
		noResultMsgTextView = (TextView) rootView
				.findViewById(R.id.tv_noresult_msg);
		noResultMsgTextView.setOnClickListener(this);
		noResultTitleTextView = (TextView) rootView
				.findViewById(R.id.tv_noresult_title);
		noResultSuggestionsTextView = (TextView) rootView
				.findViewById(R.id.tv_noresult_suggestions);
		// The suggestions text is the same for every list type and is set even when results exist,
		// because the panel is simply hidden then.
		noResultSuggestionsTextView
				.setText(Html
						.fromHtml("<br/><br/><H2><font color='#0077C0'>Suggestions:</font></H2>"
								+ "* Make sure all words are spelled correctly<br/>* Change Area, City<br/>* Try more general words<br/>"));

		// Results count as present only when the response exists and its list is non-empty. For
		// example, a response with 0 companies shows the panel.
		if (null != mResponse && mResponse.getCompanyArrayList().size() != 0) {
			noResultLayout.setVisibility(View.GONE);
			mCompanyList.setVisibility(View.VISIBLE);
			// Every branch passes the same getCompanyArrayList to its own adapter, so the ListType
			// alone decides how the rows are drawn.
			switch (listType) {
			case business:
				ArrayList<CompanyDesc> compListData = mResponse
						.getCompanyArrayList();
				mCompListAdapter = new CompanyListAdapter(getActivity(), true, false);
				mCompListAdapter.setData(compListData);
				mCompListAdapter.notifyDataSetChanged();
				mCompanyList.setAdapter(mCompListAdapter);
				break;
			case deal:
				ArrayList<CompanyDesc> dealListData = mResponse
						.getCompanyArrayList();
				mDealListAdapter = new DealListAdapter(getActivity(), false,
						false,false);
				mDealListAdapter.setData(dealListData);
				mDealListAdapter.notifyDataSetChanged();
				mCompanyList.setAdapter(mDealListAdapter);
				break;
			case classified:
				ArrayList<CompanyDesc> classifiedListData = mResponse
						.getCompanyArrayList();
				mClassifiedAdapter = new ClassifiedListAdapter(getActivity(),
						false, false,false);
				mClassifiedAdapter.setData(classifiedListData);
				mClassifiedAdapter.notifyDataSetChanged();
				mCompanyList.setAdapter(mClassifiedAdapter);
				break;
			}
		} else {
			// Each title inserts the current keyword and city name from MaxisStore. Only the
			// classified case shows the post-ad link and gives it text.
			switch (listType) {
			case business:
				noResultTitleTextView
						.setText(Html
								.fromHtml("<H2><font color='#0077C0'>Businesses Listing:</font></H2>"
										+ "Sorry, no results were found for <font color='#0077C0'>"
										+ mStore.getSearchKeyword()
										+ "</font> in <font color='#0077C0'>"
										+ mStore.getCurrentCityName() + "</font>."));
				noResultPostAdTextView.setVisibility(View.GONE);
				break;
			case deal:
				noResultTitleTextView
						.setText(Html
								.fromHtml("<H2><font color='#0077C0'>Deals Listing:</font></H2>Sorry, no results were found for <font color='#0077C0'>"
										+ mStore.getSearchKeyword()
										+ "</font> in <font color='#0077C0'>"
										+ mStore.getCurrentCityName() + "</font>."));
				noResultPostAdTextView.setVisibility(View.GONE);
				break;
			case classified:
				noResultTitleTextView
						.setText(Html
								.fromHtml("<H2><font color='#0077C0'>Classifieds Listing:</font></H2>"
										+ "Sorry, no results were found for <font color='#0077C0'>"
										+ mStore.getSearchKeyword()
										+ "</font> in <font color='#0077C0'>"
										+ mStore.getCurrentCityName() + "</font>."));
				noResultPostAdTextView
						.setText(Html
								.fromHtml("Sell or Advertise on Findit <font color='#0077C0'>Post a free Ad</font>"));
				noResultPostAdTextView.setVisibility(View.VISIBLE);
				break;
			}
			noResultLayout.setVisibility(View.VISIBLE);
			mCompanyList.setVisibility(View.GONE);
		}
		// Runs in both branches, so the listeners are attached even when the list is hidden.
		manageListView();
		return rootView;
	}
	/**
	 * @see manageListView method add on item click listener
	 */
	private void manageListView() {
		// Looks up the CompanyDesc at the tapped position in the adapter for the current listType
		// and passes its id and cat_id to the activity. The cast needs FindItSearchResultActivity
		// as host and throws ClassCastException otherwise.
		mCompanyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				switch (listType) {
				case business:
					((FindItSearchResultActivity) getActivity()).onItemClick(
							arg0, arg1, position, arg3,
							((CompanyDesc) mCompListAdapter.getItem(position)).getId(),((CompanyDesc) mCompListAdapter.getItem(position)).getCat_id());
					break;
				case deal:
					((FindItSearchResultActivity) getActivity()).onItemClick(
							arg0, arg1, position, arg3,
							((CompanyDesc) mDealListAdapter.getItem(position)).getId(),((CompanyDesc) mDealListAdapter.getItem(position)).getCat_id());
					break;
				case classified:
					((FindItSearchResultActivity) getActivity()).onItemClick(
							arg0, arg1, position, arg3,
							((CompanyDesc) mClassifiedAdapter.getItem(position)).getId(),((CompanyDesc) mClassifiedAdapter.getItem(position)).getCat_id());
					break;
				}
			}
		});

		// Each scroll callback is passed to the activity together with the current mScrollUp,
		// while scroll-state changes are ignored.
		mCompanyList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				((FindItSearchResultActivity) getActivity()).onScroll(view,
						firstVisibleItem, visibleItemCount, totalItemCount,
						mScrollUp);

			}
		});

		mCompanyList.setOnTouchListener(new View.OnTouchListener() {
			private float mInitialY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A new touch sets the reference height and clears the direction, so one
					// gesture's direction does not carry over to the next.
					mInitialY = event.getY();
					mScrollUp = false;
					// the list handles the touch too, so it can scroll and its rows be tapped
					return false;
				case MotionEvent.ACTION_MOVE:
					float y = event.getY();
					// The direction is measured from the touch-down point, not from the previous
					// move. For example, a touch down at y=400 then a move to y=350 gives diff -50
					// and sets mScrollUp true. A diff of 0 leaves the direction as it was.
					float diff = y - mInitialY;
					if (diff > 0) {
						Log.d("maxis", "SCROLL DOWN");
						mScrollUp = false;
					} else if (diff < 0) {
						Log.d("maxis", "SCROLL up");
						mScrollUp = true;

					}
					break;
				}
				// Returns false for every event, so the ListView still handles them itself.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A tap on the message starts a new search when the host is the search-result activity,
		// and otherwise closes the host.
		case R.id.tv_noresult_msg:
			if (getActivity() instanceof FindItSearchResultActivity)
				((FindItSearchResultActivity) getActivity()).newSearch();
			else
				getActivity().finish();
			break;

		case R.id.tv_noresult_post_ad:
			// Opens the screen for posting an ad, which can only be reached from the classified
			// no-results panel.
			startActivity(new Intent(getActivity(), FindItPostAdsActivity.class));
			break;
		}
	}

	
}
