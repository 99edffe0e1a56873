/*
 * Shows the signed-in user's favourite businesses, deals and classifieds in one ListView, with
 * listType choosing which of the three cached responses and adapters is on screen. The business
 * list arrives in the launching Intent. The deal and classified lists are fetched the first time
 * their tab is tapped (id 112), and later pages are fetched with id 5 as the list is scrolled to
 * its end. Controller replies enter setScreenData, which packs them into a Message with arg2 set
 * to the request id and arg1 set to 0 on success or 1 on error. updateUI then branches on those
 * values. Removing rows goes from a long press or the mark-all/delete bar, through confirmation
 * dialog 20, to request 42; its reply triggers a page 1 refetch with id 43 that rebuilds the tab.
 */
package com.pelvarel.maxisgetit.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvarel.framework.model.Response;
import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.framework.utils.UiUtils;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.adapters.ClassifiedListAdapter;
import com.pelvarel.maxisgetit.adapters.CompanyListAdapter;
import com.pelvarel.maxisgetit.adapters.DealListAdapter;
import com.pelvarel.maxisgetit.controllers.CompanyDetailController;
import com.pelvarel.maxisgetit.controllers.CompanyDetailRemoveFavController;
import com.pelvarel.maxisgetit.controllers.FavouriteController;
import com.pelvarel.maxisgetit.dao.BaseDbModel;
import com.pelvarel.maxisgetit.dao.CompanyDesc;
import com.pelvarel.maxisgetit.dao.CompanyDetail;
import com.pelvarel.maxisgetit.dao.CompanyItems;
import com.pelvarel.maxisgetit.dao.FavouriteCompanies;
import com.pelvarel.maxisgetit.requests.DetailRequest;
import com.pelvarel.maxisgetit.requests.FavCompanyListRequest;
import com.pelvarel.maxisgetit.response.CompanyListResponse;
import com.pelvarel.maxisgetit.response.GenralListResponse;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The delete paths share the fields listType, record, isShown and the public static flags, so a
 * tab switch between asking and confirming changes which list is acted on.
 */
public class FindItFavouriteListActivity extends FindItMainActivity {

	/**
	 * Set from mClResponse's list in onCreate and again after a 43 refetch; removals in
	 * removeFromFav edit this list directly, so it must stay the list the business adapter was
	 * given.
	 */
	public static ArrayList<CompanyDesc> compListData;
	public static ArrayList<CompanyDesc> dealListData;

	private ImageView mHomeIconView, mProfileIconView, mHeaderBackButton, mSearchBtn;
	private TextView mHeaderTitle;

	private ListView mCompanyList;
	private CompanyListAdapter mCompListAdapter;
	/**
	 * One cached response per tab, in the order business, deal, classified; a null value means
	 * that tab has not loaded yet, and onClick then fetches it instead of reusing it.
	 */
	private CompanyListResponse mClResponse, mSearchDealResponse,mClassifiedResponse;
	private FavCompanyListRequest mListRequest,mClassifiedListRequest;
	private FavCompanyListRequest mDealListRequest;
	private DealListAdapter mCompListDealAdapter;
	private ClassifiedListAdapter mClassifiedAdapter;
	/**
	 * Set by a long press and read when dialog 20 is confirmed without isDeleteAllPressed, which
	 * sends them to verifyInput for a single-row removal.
	 */
	private String companyId;
	private String categoryId;
	/**
	 * Tab kind as the server names it ("company", "deal" or "classified"); written into the "type"
	 * field by verifyInput and passed to performSearch.
	 */
	private String myListType = "company";
	/**
	 * Rows chosen for removal on each tab, rebuilt on every delete press; in the 42 reply their
	 * size is subtracted from record.
	 */
	private ArrayList<CompanyDesc> favCompanyList;
	private ArrayList<CompanyDesc> favDealList;
	private ArrayList<CompanyDesc> favClassifiedList;
	/**
	 * Row id and category joined by a dash, e.g. id "12" and category "7" give "12-7".
	 */
	private String compCatIdToCompare;
	private String mCategoryThumbUrl;
	private ArrayList<String> localityItems;
	/**
	 * Changed only by setSelection; every listener and reply handler switches on it, so it decides
	 * which response, adapter and request a reply is applied to.
	 */
	ListType listType = ListType.business;
	/**
	 * index is the position of the business row last tapped or long-pressed, starting at -1;
	 * record is the server's total count for the shown tab, which paging compares against and
	 * removals reduce.
	 */
	private int index = -1, record;
	private String userId;
	LinearLayout wholeSearchBoxContainer;
	// search box
	private LinearLayout mSearchContainer, mSearchResultFooter;
	/**
	 * Guards paging so that a scroll stop at the end of the list starts only one page load; the
	 * next scroll stop clears it again.
	 */
	boolean isShown;
	private EditText mSearchEditText;
	private ImageView mSearchToggler;
	/**
	 * True from onCreate until the user leaves through the header, the back image or the back key.
	 */
	public static boolean isEdit = false;
	private CheckBox markAll;
	/**
	 * Select-all state of the current tab; markAll flips it, and setSelection, textChange and the
	 * 43 reply reset it.
	 */
	public static boolean isAllChecked;
	/**
	 * Tells onPositiveDialogButton whether dialog 20 removes a whole favX list (true) or the
	 * single long-pressed row (false).
	 */
	public static boolean isDeleteAllPressed = false;
	/**
	 * Set by a long press; the 42 reply uses it to subtract 1 from record instead of the size of a
	 * favX list.
	 */
	private boolean isCompanyListLongPressed = false;
	/**
	 * When set, onResume takes one off record and clears the flag.
	 */
	public static boolean  isRemovedFromCompanyDetail = false;
	/**
	 * Edit bar holding markAll and the delete button; each code path hides it when the shown list
	 * is empty and shows it otherwise.
	 */
	private View header;
	private TextView deleteAll;
	

	// FIND IT ADVANCE SEARCH
	private LinearLayout advanceSearchLayout;
	TextView mainSearchButton;
	private TextView currentCity;
	private TextView currentLocality;
	/**
	 * Names from the 21 reply, in the same order as cityList, so the index returned by the city
	 * picker maps back into cityList.
	 */
	private ArrayList<String> cityListString = new ArrayList<String>();
	/**
	 * Positions, as strings, into localityList that the locality picker returned; they are passed
	 * back to the picker so it can preselect them.
	 */
	ArrayList<String> selectedLocalityindex;
	private String selectedCity = "Entire Malaysia";
	/**
	 * -1 means no city is chosen, and jsonForSearch then returns null so the search carries no
	 * location.
	 */
	private int city_id = -1;
	/**
	 * Locality ids resolved from selectedLocalityindex in onActivityResult; only the first is sent
	 * by jsonForSearch.
	 */
	ArrayList<String> ids = new ArrayList<String>();
	private boolean isAdvanceSearchLayoutOpen = false;
	/**
	 * searchKeyword is the text last sent to the suggestion screen and suggestedKeyword the
	 * keyword it returned; the text watcher skips any text that either one contains.
	 */
	private String searchKeyword = "";
	private String suggestedKeyword = "";
	private ImageView upArrow;
	private ArrayList<BaseDbModel> cityList, localityList;
	
	/**
	 * Expects the launching Intent to carry extras with "UserID" and a CompanyListResponse under
	 * "COMP_LIST_DATA"; getExtras() and that response are read without a null check.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else so that it is already true while the screen is being built.
		isEdit = true;
		setContentView(R.layout.findit_activity_home);
		frameLayout = (FrameLayout) findViewById(R.id.Frame_Layout);
		inflator = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		// The favourites layout is inflated into the frame of the shared home layout, so later
		// lookups go through view.
		view = inflator.inflate(R.layout.findit_activity_favourite_records_list, null);
		frameLayout.addView(view);
		AnalyticsHelper.logEvent("My Favourite(s) Screen",true);
		// Taps outside the root layout hide the soft keyboard.
		UiUtils.hideKeyboardOnTappingOutside(view.findViewById(R.id.cl_root_layout), FindItFavouriteListActivity.this);
		
		markAll = (CheckBox) view.findViewById(R.id.fav_company_mark_all_btn);

		mSearchResultFooter = (LinearLayout) view.findViewById(R.id.search_result_footer);
		// Header Part

		mHeaderTitle = (TextView) view.findViewById(R.id.tv_header);
		mHeaderTitle.setVisibility(View.VISIBLE);
		mHeaderTitle.setOnClickListener(this);

		// BottomNavigation bar

		mProfileIconView = (ImageView) view.findViewById(R.id.show_profile_icon);
		mProfileIconView.setOnClickListener(this);
		mHeaderBackButton = (ImageView) view.findViewById(R.id.tv_header_back_img);
		mHeaderBackButton.setOnClickListener(this);

		mHomeIconView = (ImageView) view.findViewById(R.id.goto_home_icon);
		mHomeIconView.setOnClickListener(this);
		// This intent value, not mStore's user id, is what verifyInput and validateData write as
		// user_id and uid.
		userId = getIntent().getExtras().getString("UserID");

		mSearchBtn = (ImageView) view.findViewById(R.id.search_icon_button);
		mSearchBtn.setOnClickListener(this);
		mSearchEditText = (EditText) view.findViewById(R.id.search_box);

		Bundle bundle = getIntent().getExtras();

		mHeaderTitle.setText(Html.fromHtml(getResources().getString(R.string.acc_my_fav)));

		mClResponse = bundle.getParcelable("COMP_LIST_DATA");

		// Given empty requests so these fields are never null; each fetch replaces them with a
		// freshly filled request.
		mListRequest = new FavCompanyListRequest();
		mDealListRequest = new FavCompanyListRequest();
		mClassifiedListRequest = new FavCompanyListRequest();

		header = findViewById(R.id.fav_company_edit_layout);
		
		// An empty initial list hides the edit bar and tells the user; a null response leaves the
		// bar visible.
		if (mClResponse != null && mClResponse.getCompanyArrayList().size() < 1) {		
			header.setVisibility(View.GONE);
			showInfoDialog(getResources().getString(R.string.no_result_found));
		}else{
			header.setVisibility(View.VISIBLE);
		}

		// The total reported by the server drives paging before any other reply has set it.
		record = mClResponse.getTotalrecordFound();
		view.findViewById(R.id.tv_search_business).setOnClickListener(this);
		view.findViewById(R.id.tv_search_deal).setOnClickListener(this);
		view.findViewById(R.id.tv_search_classified).setOnClickListener(this);
		// Must run after markAll is assigned, since setSelection unchecks it; it also sets
		// listType to business.
		setSelection(R.id.tv_search_business);
		mHeaderBackButton.setOnClickListener(this);
		mHomeIconView.setOnClickListener(this);
		
		deleteAll = (TextView) view.findViewById(R.id.fav_company_delete_btn);
		
		// Flips isAllChecked and copies it onto every row of the shown tab, then redraws; with no
		// rows it shows a dialog and unchecks the box, which the click had already checked.
		markAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				switch(listType){
				
				case business:
					if(mClResponse!=null && mClResponse.getCompanyArrayList()!=null && mClResponse.getCompanyArrayList().size()>0){
					ArrayList<CompanyDesc> compListData = mClResponse.getCompanyArrayList();					
					
						// The flag, not the box's own state, decides the new value: starting from
						// false, two taps give true and then false.
						isAllChecked = isAllChecked?false:true;					
					for(CompanyDesc companyDesc : compListData ) {
						companyDesc.setChecked(isAllChecked);

					}
					mCompListAdapter.notifyDataSetChanged();
					}else {
						showInfoDialog("No item to select.");
						markAll.setChecked(false);
					}
					break;
				case deal:
					if(mSearchDealResponse!=null && mSearchDealResponse.getCompanyArrayList()!=null && mSearchDealResponse.getCompanyArrayList().size()>0){
					ArrayList<CompanyDesc> compDealListData = mSearchDealResponse.getCompanyArrayList();				
					
						isAllChecked = isAllChecked?false:true;					
					for(CompanyDesc companyDesc : compDealListData ) {
						companyDesc.setChecked(isAllChecked);
						
					}
					mCompListDealAdapter.notifyDataSetChanged();
					}else {
						showInfoDialog("No item to select.");
						markAll.setChecked(false);
					}
					break;
				case classified:
					if(mClassifiedResponse!=null && mClassifiedResponse.getCompanyArrayList()!=null && mClassifiedResponse.getCompanyArrayList().size()>0){
					ArrayList<CompanyDesc> compClassifieldListData = mClassifiedResponse.getCompanyArrayList();				
					
						isAllChecked = isAllChecked?false:true;					
					for(CompanyDesc companyDesc : compClassifieldListData ) {
						companyDesc.setChecked(isAllChecked);
						
					}
					mClassifiedAdapter.notifyDataSetChanged();
					}else {
						showInfoDialog("No item to select.");
						markAll.setChecked(false);
					}
					break;
				}
			}
		});
		// Collects the checked rows of the shown tab into its favX list and asks for confirmation
		// with dialog 20; the removal itself happens in onPositiveDialogButton.
		deleteAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				switch(listType){
				case business:
					if(mClResponse!=null && mClResponse.getCompanyArrayList()!=null){
						favCompanyList = new ArrayList<CompanyDesc>();
						ArrayList<CompanyDesc> compListData = mClResponse.getCompanyArrayList();
						for(CompanyDesc companyDesc : compListData ) {
							if(companyDesc.isChecked()) {
								favCompanyList.add(companyDesc);
							}
						}

						// For example, with 3 rows of which 2 are checked, favCompanyList holds
						// those 2 and the dialog opens; with none checked, only a toast is shown.
						if(favCompanyList.size()>0) {
							isDeleteAllPressed = true;
							showConfirmationDialog(20,getString(R.string.remove_items_confirmation));
						}else {
							Toast.makeText(getApplicationContext(), getString(R.string.fav_companies_plz_select), Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case deal:
					if(mSearchDealResponse!=null && mSearchDealResponse.getCompanyArrayList()!=null){
						favDealList = new ArrayList<CompanyDesc>();
						ArrayList<CompanyDesc> compDealListData = mSearchDealResponse.getCompanyArrayList();
						for(CompanyDesc companyDesc : compDealListData ) {
							if(companyDesc.isChecked()) {
								favDealList.add(companyDesc);
							}
						}

						if(favDealList.size()>0) {
							isDeleteAllPressed = true;
							showConfirmationDialog(20,getString(R.string.remove_items_confirmation));
						}else {
							Toast.makeText(getApplicationContext(), getString(R.string.fav_companies_plz_select), Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case classified:
					if(mClassifiedResponse!=null && mClassifiedResponse.getCompanyArrayList()!=null){
						favClassifiedList = new ArrayList<CompanyDesc>();
						ArrayList<CompanyDesc> compClassifiedListData = mClassifiedResponse.getCompanyArrayList();
						for(CompanyDesc companyDesc : compClassifiedListData ) {
							if(companyDesc.isChecked()) {
								favClassifiedList.add(companyDesc);
							}
						}

						if(favClassifiedList.size()>0) {
							isDeleteAllPressed = true;
							showConfirmationDialog(20,getString(R.string.remove_items_confirmation));
						}else {
							Toast.makeText(getApplicationContext(), getString(R.string.fav_classifieds_plz_select), Toast.LENGTH_SHORT).show();
						}
					}
					break;
				}
			}
		});
		
		
		
		compListData = mClResponse.getCompanyArrayList();
		mCompanyList = (ListView) view.findViewById(R.id.col_company_list);
		mCompListAdapter = new CompanyListAdapter(this,true,true);
		mCompListAdapter.setData(compListData);

		
		
		mSearchContainer = (LinearLayout) view.findViewById(R.id.search_box_container);
		mSearchToggler = (ImageView) view.findViewById(R.id.search_toggler);
		mSearchToggler.setOnClickListener(this);

		// The business adapter is attached first; the deal and classified adapters replace it when
		// their tabs load.
		mCompanyList.setAdapter(mCompListAdapter);
		// Opens the tapped row's detail: a DetailRequest carrying the row id, kind and category
		// goes to CompanyDetailController with request id 3, 47 or 130, and updateUI starts the
		// matching detail activity when a reply with that id arrives.
		mCompanyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, final View itemView, int position, long id) {
				
				switch(listType){
				case business:
				CompanyDetailController cdController;
				int requestType;
				requestType = 3;

				cdController = new CompanyDetailController(FindItFavouriteListActivity.this, requestType);
				AnalyticsHelper.logEvent("ViewDetails_CompanyList");
				String companyId = ((CompanyDesc) mCompListAdapter.getItem(position)).getId();
				 DetailRequest detailRequest = new DetailRequest(FindItFavouriteListActivity.this, companyId, "company",((CompanyDesc) mCompListAdapter.getItem(position)).getCat_id());
				startSppiner();
				// Only the business path records the position; updateUI passes it on as the
				// "index" extra.
				index = position;
				cdController.requestService(detailRequest);
				break;
				case deal:
					CompanyDetailController cDealdController;
					int requestDealType;
					requestDealType = 47;

					cDealdController = new CompanyDetailController(FindItFavouriteListActivity.this, requestDealType);
					AnalyticsHelper.logEvent("ViewDetails_DealList");
					String dealId = ((CompanyDesc) mCompListDealAdapter.getItem(position)).getId();
					 DetailRequest dealRequest = new DetailRequest(FindItFavouriteListActivity.this, dealId, "deal",((CompanyDesc) mCompListDealAdapter.getItem(position)).getCat_id());
					startSppiner();
					cDealdController.requestService(dealRequest);
					break;
					
				case classified:
					CompanyDetailController cClassifiedController;
					int requestClassifiedType;
					requestClassifiedType = 130;

					cClassifiedController = new CompanyDetailController(FindItFavouriteListActivity.this, requestClassifiedType);
					AnalyticsHelper.logEvent("ViewDetails_ClassifiedList");
					String classifiedId = ((CompanyDesc) mClassifiedAdapter.getItem(position)).getId();
					 DetailRequest classifiedRequest = new DetailRequest(FindItFavouriteListActivity.this, classifiedId, "classified",((CompanyDesc) mClassifiedAdapter.getItem(position)).getCat_id());
					startSppiner();
					cClassifiedController.requestService(classifiedRequest);
					break;
				}

			}
		});
		
		// Remembers the pressed row for a single removal and asks for confirmation; returning true
		// consumes the press, so no item click follows it.
		mCompanyList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View itemView, int pos, long id) {
				// Cleared so that confirming dialog 20 takes the single-row path even after an
				// earlier delete-all.
				isDeleteAllPressed = false;
				
				switch(listType){
				case business:
					isCompanyListLongPressed = true;
					companyId = ((CompanyDesc) mCompListAdapter.getItem(pos)).getId();
					categoryId = ((CompanyDesc) mCompListAdapter.getItem(pos)).getCat_id();
					// For example, id "12" and category "7" give "12-7".
					compCatIdToCompare = companyId+"-"+categoryId;
					showConfirmationDialog(20,getString(R.string.remove_items_confirmation));
					index = pos;
					break;
				case deal:
					isCompanyListLongPressed = true;
					companyId = ((CompanyDesc) mCompListDealAdapter.getItem(pos)).getId();
					categoryId = ((CompanyDesc) mCompListDealAdapter.getItem(pos)).getCat_id();
					compCatIdToCompare = companyId+"-"+categoryId;
					showConfirmationDialog(20,getString(R.string.remove_items_confirmation));
					index = pos;
					break;
				case classified:
					isCompanyListLongPressed = true;
					companyId = ((CompanyDesc) mClassifiedAdapter.getItem(pos)).getId();
					categoryId = ((CompanyDesc) mClassifiedAdapter.getItem(pos)).getCat_id();
					compCatIdToCompare = companyId+"-"+categoryId;
					showConfirmationDialog(20,getString(R.string.remove_items_confirmation));
					index = pos;
					break;
				}
				return true;
			}
		});
		
		// Loads the next page when scrolling stops with the last row visible, the server total
		// exceeds 10 and fewer rows than that total are held.
		mCompanyList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch(listType){
				case business:
				// The else branch runs whenever isShown is already set or the end is not visible,
				// so a stop at the end right after a load only re-arms the guard.
				if (!isShown && mCompanyList.getLastVisiblePosition() == mCompanyList.getAdapter().getCount() -1) {
					int pageNumber;
					isShown = true;
					// A total of 10 or fewer never pages.
					if (record > 10) {
						if (compListData.size() < record) {
							// With fewer than 10 rows held but a larger total, the response's own
							// page number is requested again.
							if (compListData.size() < 10) {
								pageNumber = mClResponse.getPageNumber();
								loadPageData(pageNumber);
							} else {
								if (record > mCompanyList.getAdapter().getCount()) {
									// For example, a total of 25, 10 rows shown and page 1 give
									// loadPageData(2); page 0 also gives 2.
									pageNumber = (mClResponse.getPageNumber() != 0 ? mClResponse.getPageNumber() : 1) + 1;
									loadPageData(pageNumber);
								}
							}
						}
					}
				}else 
					isShown  = false;
				break;
				case deal:
					if (!isShown && mCompanyList.getLastVisiblePosition() == mCompanyList.getAdapter().getCount() -1) {
						int pageNumber;
						isShown = true;
						if (record > 10) {
							if (mSearchDealResponse.getCompanyArrayList().size() < record) {
								if (mSearchDealResponse.getCompanyArrayList().size() < 10) {
									pageNumber = mSearchDealResponse.getPageNumber();
									loadPageData(pageNumber);
								} else {
									if (record > mCompanyList.getAdapter().getCount()) {
										// Page 2 gives 3, but page 0 gives 1 here, unlike the
										// business tab.
										pageNumber = mSearchDealResponse.getPageNumber() != 0 ? mSearchDealResponse.getPageNumber() + 1 : 1;
										loadPageData(pageNumber);
									}
								}
							}
						}
					}else 
						isShown  = false;
					break;
					
				case classified:
					if (!isShown && mCompanyList.getLastVisiblePosition() == mCompanyList.getAdapter().getCount() -1) {
						int pageNumber;
						isShown = true;
						if (record > 10) {
							if (mClassifiedResponse.getCompanyArrayList().size() < record) {
								if (mClassifiedResponse.getCompanyArrayList().size() < 10) {
									pageNumber = mClassifiedResponse.getPageNumber();
									loadPageData(pageNumber);
								} else {
									if (record > mCompanyList.getAdapter().getCount()) {
										// Same rule as deals: page 0 gives 1, otherwise the next
										// page.
										pageNumber = mClassifiedResponse.getPageNumber() != 0 ? mClassifiedResponse.getPageNumber() + 1 : 1;
										loadPageData(pageNumber);
									}
								}
							}
						}
					}else 
						isShown  = false;
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}

		});
		
		// advance search fields
		advanceSearchLayout = (LinearLayout) view.findViewById(R.id.advanceSearch);
		// Kept hidden until the search box is first touched.
		advanceSearchLayout.setVisibility(View.GONE);
		upArrow = (ImageView) view.findViewById(R.id.upArrow);
		upArrow.setOnClickListener(this);
		currentCity = (TextView) view.findViewById(R.id.currentCity);
		currentLocality = (TextView) view.findViewById(R.id.currentLocality);
		// Rendered as HTML so the city name shows in bold, e.g. "in <b>Penang</b>".
		currentCity.setText(Html.fromHtml("in <b>" + selectedCity + "</b>"));
		currentCity.setOnClickListener(this);
		currentLocality.setOnClickListener(this);
		mainSearchButton = (TextView) view.findViewById(R.id.mainSearchButton);
		mainSearchButton.setOnClickListener(this);
		wholeSearchBoxContainer = (LinearLayout) view.findViewById(R.id.whole_search_box_container);
		// Prefilled with the stored keyword, trimmed, or left empty when none is stored.
		mSearchEditText.setText(!StringUtil.isNullOrEmpty(mStore.getSearchKeyword()) ? mStore.getSearchKeyword().trim() : "");
		// Returns false so the EditText still handles the touch itself (focus, cursor) after the
		// panel opens.
		mSearchEditText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!isAdvanceSearchLayoutOpen) {
					isAdvanceSearchLayoutOpen = true;
					advanceSearchLayout.setVisibility(View.VISIBLE);
				}
				return false;
			}
		});

		// From 3 characters up, opens the suggestion screen (request 1002) for text not already
		// covered by the last searched or suggested keyword.
		mSearchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				if (s.toString().length() >= 3) {
					// do it only if the keyword is not same as previously searched keyword
					if (!searchKeyword.contains(s.toString()) && !suggestedKeyword.contains(s.toString())) {
						Intent intent = new Intent(FindItFavouriteListActivity.this,FindItAutoSuggestActivity.class);
						// SINGLE_TOP with CLEAR_TOP reuses the suggestion screen if it is already
						// on top instead of stacking a new one.
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("KEYWORD", s.toString());
						startActivityForResult(intent, 1002);
						searchKeyword = s.toString();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				// Runs with the text as it was before the edit, so typing a third character onto 2
				// clears both keywords first, e.g. "pi" to "piz" opens suggestions again.
				if (s.toString().length() < 3) {
					searchKeyword = "";
					suggestedKeyword = "";
				}
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

	}
	
	/**
	 * Removes one given row through the list path: the row is marked checked, put alone into the
	 * shown tab's favX list, and dialog 20 is raised with isDeleteAllPressed set; nothing happens
	 * while that tab's response is null.
	 */
	public void removeFromFav(CompanyDesc companyDesc){

		switch (listType) {
		case business:
			if(mClResponse!=null && mClResponse.getCompanyArrayList()!=null){
				favCompanyList = new ArrayList<CompanyDesc>();
				companyDesc.setChecked(true);
				favCompanyList.add(companyDesc);
				if(favCompanyList.size()>0) {
					isDeleteAllPressed = true;
					showConfirmationDialog(20,getString(R.string.remove_items_confirmation));
				}else {
					Toast.makeText(getApplicationContext(), getString(R.string.fav_companies_plz_select), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case deal:
			if(mSearchDealResponse!=null && mSearchDealResponse.getCompanyArrayList()!=null){
				favDealList = new ArrayList<CompanyDesc>();
				companyDesc.setChecked(true);
				favDealList.add(companyDesc);
				if(favDealList.size()>0) {
					isDeleteAllPressed = true;
					showConfirmationDialog(20,getString(R.string.remove_items_confirmation));
				}else {
					Toast.makeText(getApplicationContext(), getString(R.string.fav_companies_plz_select), Toast.LENGTH_SHORT).show();
				}
			}
			break;
			
		case classified:
			if(mClassifiedResponse!=null && mClassifiedResponse.getCompanyArrayList()!=null){
				favClassifiedList = new ArrayList<CompanyDesc>();
				companyDesc.setChecked(true);
				favClassifiedList.add(companyDesc);
				if(favClassifiedList.size()>0) {
					isDeleteAllPressed = true;
					showConfirmationDialog(20,getString(R.string.remove_items_confirmation));
				}else {
					Toast.makeText(getApplicationContext(), getString(R.string.fav_classifieds_plz_select), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Replies with ids 4, 11, 75, 76 and 81 go to the superclass, and ids 6, 21, 22 and 42 already
	 * arrive as a Message that is passed on unchanged. Any other reply is a Response, wrapped here
	 * with arg2 set to the id, arg1 set to 1 and error text in obj until a success replaces them.
	 */
	@Override
	public void setScreenData(Object screenData, int screenId, long parserId) {

		if (screenId == 4 || screenId == 11 || screenId == 75 || screenId == 76 || screenId == 81) {
			super.setScreenData(screenData, screenId, parserId);
		} else if (screenId == 6) {
			Message message = (Message) screenData;
			handler.sendMessage(message);
		} else if (screenId == 42 || screenId == 21 || screenId == 22) {
			handler.sendMessage((Message) screenData);
		} else 
		 {
			Response mResposne = (Response) screenData;

			Message message = new Message();
			message.arg2 = screenId;
			message.arg1 = 1;
			if (mResposne.isError()) {
				message.obj = mResposne.getErrorText();
			} else {
				// List replies (5, 43, 112) succeed only with error code 0 and at least one row,
				// e.g. a 112 reply with 0 rows arrives at updateUI as an error carrying the
				// no_result_found text.
				if (screenId == 5 || screenId == 43 || screenId == 112) {
					if (mResposne.getPayload() instanceof CompanyListResponse) {
						CompanyListResponse companyResponse = (CompanyListResponse) mResposne.getPayload();

						if (companyResponse.getErrorCode() != 0) {
							message.obj = companyResponse.getServerMessage();
						} else {
							if (companyResponse.getCompanyArrayList().size() < 1) {
								message.obj = new String(getResources().getString(R.string.no_result_found));
							} else {
								message.arg1 = 0;
								message.obj = companyResponse;
							}
						}
					} else {
						// A payload of the wrong type is reported as a communication failure.
						message.obj = new String(getResources().getString(R.string.communication_failure));
					}

				} 
				else {
					// Any other id is treated as a detail reply (3, 47, 130) and succeeds only
					// with error code 0.
					if (mResposne.getPayload() instanceof CompanyDetail) {
						CompanyDetail compDetail = (CompanyDetail) mResposne.getPayload();
						if (compDetail.getErrorCode() != 0) {
							message.obj = getResources().getString(R.string.communication_failure);
						} else {
							message.arg1 = 0;					
							message.obj = compDetail;
						}
					} else {
						message.obj = new String(getResources().getString(R.string.communication_failure));
					}
				}
			}
			

			handler.sendMessage(message);

		}
	}

	@Override
	public void updateUI(Message msg) {

		// The ids that setScreenData passed to the superclass are handed back to it here as well.
		if (msg.arg2 == 4 || msg.arg2 == 81 || msg.arg2 == 75 || msg.arg2 == 76 || msg.arg2 == 11) {
			super.updateUI(msg);
		} else if (msg.arg2 == 3) {

			// On success a detail with a non-empty id opens the business detail screen, with the
			// row position as a string, e.g. 4 becomes "4"; a blank id shows "no result".
			if (msg.arg1 == 1) {
				showInfoDialog((String) msg.obj);
            
			} else {
							
				
				CompanyDetail compListResp = (CompanyDetail) msg.obj;
				if (!StringUtil.isNullOrEmpty(compListResp.getId())) {
					Intent intent = new Intent(this, FindItBusinessDetailActivity.class);
					intent.putExtra("COMP_DETAIL_DATA", compListResp);
					intent.putExtra("THUMB_URL", mCategoryThumbUrl);
					intent.putExtra("IS_DEAL_LIST", false);
					intent.putExtra("index", index+"");
					startActivity(intent);
				} else {
					showInfoDialog(getResources().getString(R.string.no_result_found));
				}
			}
			stopSppiner();
		} 
		else if (msg.arg2 == 5) {
			
			// Appends a fetched page: the rows go onto the end of the old response's list, and the
			// new response takes over that combined list, so its page number is used for the next
			// scroll while all rows stay shown; e.g. 10 held plus 10 fetched show 20 rows.
			switch(listType){
			case business:
				if (msg.arg1 == 1) {
					showInfoDialog((String) msg.obj);
				} else {
					CompanyListResponse oldResponse = mClResponse;
					mClResponse = (CompanyListResponse) msg.obj;
					oldResponse.appendCompListAtEnd(mClResponse.getCompanyArrayList(), false);
					mClResponse.setCompanyList(oldResponse.getCompanyArrayList());
					mCompListAdapter.setData(mClResponse.getCompanyArrayList());
					mCompListAdapter.notifyDataSetChanged();
				}
				break;
				
			case deal:
				if (msg.arg1 == 1) {
					showInfoDialog((String) msg.obj);
				} else {
					CompanyListResponse oldResponse = mSearchDealResponse;
					mSearchDealResponse = (CompanyListResponse) msg.obj;
					oldResponse.appendCompListAtEnd(mSearchDealResponse.getCompanyArrayList(), false);
					mSearchDealResponse.setCompanyList(oldResponse.getCompanyArrayList());
					mCompListDealAdapter.setData(mSearchDealResponse.getCompanyArrayList());
					mCompListDealAdapter.notifyDataSetChanged();
				}
				break;
			case classified:
				if (msg.arg1 == 1) {
					showInfoDialog((String) msg.obj);
				} else {
					CompanyListResponse oldResponse = mClassifiedResponse;
					mClassifiedResponse = (CompanyListResponse) msg.obj;
					oldResponse.appendCompListAtEnd(mClassifiedResponse.getCompanyArrayList(), false);
					mClassifiedResponse.setCompanyList(oldResponse.getCompanyArrayList());
					mClassifiedAdapter.setData(mClassifiedResponse.getCompanyArrayList());
					mClassifiedAdapter.notifyDataSetChanged();
				}
				break;
		}
			stopSppiner();
			
		}else if (msg.arg2 == 112) {
			
			// First load of a tab. For deals and classifieds, record is taken from the reply and
			// the adapter is created once and reused on later loads; a failed business load only
			// shows a dialog and keeps the current rows.
			switch(listType){
			case business:
				if (msg.arg1 == 1) {
					showInfoDialog("No favourite Business available.");
				} else {
					mClResponse = (CompanyListResponse) msg.obj;
					mCompListAdapter.setData(mClResponse.getCompanyArrayList());
					mCompListAdapter.notifyDataSetChanged();
				}
				break;
			case deal:
				if (msg.arg1 == 1) {
					// the tab shows no rows rather than the business ones
					mCompanyList.setAdapter(null);
					header.setVisibility(View.GONE);
					showInfoDialog("No favourite Deal available.");
				} else {
					mSearchDealResponse = (CompanyListResponse) msg.obj;
					record = mSearchDealResponse.getTotalrecordFound();
					if (mCompListDealAdapter == null)
						mCompListDealAdapter = new DealListAdapter(this,false,true,false);
					mCompListDealAdapter.setData(mSearchDealResponse.getCompanyArrayList());
					mCompListDealAdapter.notifyDataSetChanged();
					mCompanyList.setAdapter(mCompListDealAdapter);
					header.setVisibility(View.VISIBLE);
				}
				break;
				
			case classified:
				if (msg.arg1 == 1) {
					mCompanyList.setAdapter(null);
					header.setVisibility(View.GONE);
					showInfoDialog("No favourite Classified available.");
				} else {
					mClassifiedResponse = (CompanyListResponse) msg.obj;
					record = mClassifiedResponse.getTotalrecordFound();
					if (mClassifiedAdapter == null)
						mClassifiedAdapter = new ClassifiedListAdapter(this,false,true,false);
					mClassifiedAdapter.setData(mClassifiedResponse.getCompanyArrayList());
					mClassifiedAdapter.notifyDataSetChanged();
					mCompanyList.setAdapter(mClassifiedAdapter);
					header.setVisibility(View.VISIBLE);
				}
				break;
			}
			
			stopSppiner();
			
		}else if (msg.arg2 == 42) {
			
		
			// Removal reply. An error shows the text and stops the spinner; a success adjusts
			// record and refetches page 1 of the tab with id 43, leaving the spinner running until
			// that reply.
			switch(listType){
			case business:
				if (msg.arg1 == 1) {
					showInfoDialog((String) msg.obj);
					stopSppiner();
				} else {
					 Toast.makeText(this,getString(R.string.selected_company_remove_from_fav), Toast.LENGTH_SHORT).show();
					
					// record falls by the number removed while it stays above 0, otherwise it
					// becomes 0, e.g. 5 minus 2 gives 3, but 2 minus 2 gives 0 through the else
					// branch.
					if(!isCompanyListLongPressed && favCompanyList != null && (record-favCompanyList.size())>0) {
						AnalyticsHelper.logEvent("User removes one or more company from the Favourite(s) list");
						record =  record - favCompanyList.size();
					}else if(isCompanyListLongPressed && (record-1)>0) {
						AnalyticsHelper.logEvent("User removes a compnay from the Favourite(s) list");
						record = record - 1;
						isCompanyListLongPressed = false;
					}
					else {
						record = 0;
					}
					// The caller is identified by user id when mStore has no provider, otherwise
					// by the provider's social credentials; loadPageData and getFavourites choose
					// the same way.
					FavouriteController mfController = new FavouriteController(this, 43);
					mListRequest = new FavCompanyListRequest();
					mListRequest.setType("company");
					if(StringUtil.isNullOrEmpty(mStore.getProvider())) {
						mListRequest.setUserId(mStore.getUserID());	
					}else {
						mListRequest.setProviderUID(mStore.getGigyaProviderID());
						mListRequest.setSocialUID(mStore.getSocialUID());
						mListRequest.setProvider(mStore.getProvider());
					}				
					mListRequest.setPageNumber(1);
					mfController.requestService(mListRequest);
					}
				break;
			case deal:
				if (msg.arg1 == 1) {
					showInfoDialog((String) msg.obj);
					stopSppiner();
				} else {
					 Toast.makeText(this,getString(R.string.selected_deal_remove_from_fav), Toast.LENGTH_SHORT).show();
					
					if(!isCompanyListLongPressed && favDealList != null && (record-favDealList.size())>0) {
						AnalyticsHelper.logEvent("User removes one or more company from the Favourite(s) list");
						record =  record - favDealList.size();
					}else if(isCompanyListLongPressed && (record-1)>0) {
						AnalyticsHelper.logEvent("User removes a compnay from the Favourite(s) list");
						record = record - 1;
						isCompanyListLongPressed = false;
					}
					else {
						record = 0;
					}
					FavouriteController mfController = new FavouriteController(this, 43);
					mDealListRequest = new FavCompanyListRequest();
					mDealListRequest.setType("deal");
					if(StringUtil.isNullOrEmpty(mStore.getProvider())) {
						mDealListRequest.setUserId(mStore.getUserID());	
					}else {
						mDealListRequest.setProviderUID(mStore.getGigyaProviderID());
						mDealListRequest.setSocialUID(mStore.getSocialUID());
						mDealListRequest.setProvider(mStore.getProvider());
					}				
					mDealListRequest.setPageNumber(1);
					mfController.requestService(mDealListRequest);
					}
				break;
				
			case classified:
				if (msg.arg1 == 1) {
					showInfoDialog((String) msg.obj);
					stopSppiner();
				} else {
					 Toast.makeText(this,getString(R.string.selected_classifieds_remove_from_fav), Toast.LENGTH_SHORT).show();
					
					if(!isCompanyListLongPressed && favClassifiedList != null && (record-favClassifiedList.size())>0) {
						AnalyticsHelper.logEvent("User removes one or more company from the Favourite(s) list");
						record =  record - favClassifiedList.size();
					}else if(isCompanyListLongPressed && (record-1)>0) {
						AnalyticsHelper.logEvent("User removes a compnay from the Favourite(s) list");
						record = record - 1;
						isCompanyListLongPressed = false;
					}
					else {
						record = 0;
					}
					FavouriteController mfController = new FavouriteController(this, 43);
					mClassifiedListRequest = new FavCompanyListRequest();
					mClassifiedListRequest.setType("classified");
					if(StringUtil.isNullOrEmpty(mStore.getProvider())) {
						mClassifiedListRequest.setUserId(mStore.getUserID());	
					}else {
						mClassifiedListRequest.setProviderUID(mStore.getGigyaProviderID());
						mClassifiedListRequest.setSocialUID(mStore.getSocialUID());
						mClassifiedListRequest.setProvider(mStore.getProvider());
					}				
					mClassifiedListRequest.setPageNumber(1);
					mfController.requestService(mClassifiedListRequest);
					}
				break;
			}
			
			
			
		} else if (msg.arg2 == 47) {
			
			// The error path shows network_unavailable whatever text the reply carried; success
			// opens the deal detail screen.
			if (msg.arg1 == 1) {
				showInfoDialog(getResources().getString(R.string.network_unavailable));
			} else {
				CompanyDetail compListResp = (CompanyDetail) msg.obj;
				if (!StringUtil.isNullOrEmpty(compListResp.getId())) {
					Intent intent = new Intent(this, FindItDealDetailActivity.class);
					intent.putExtra("COMP_DETAIL_DATA", compListResp);
					startActivity(intent);
				} else {
					showInfoDialog(getResources().getString(R.string.no_result_found));
				}
			}
			stopSppiner();
		} else if (msg.arg2 == 130) {
			
			// Same as 47, but opens the classified detail screen.
			if (msg.arg1 == 1) {
				showInfoDialog(getResources().getString(R.string.network_unavailable));
			} else {
				CompanyDetail compListResp = (CompanyDetail) msg.obj;
				if (!StringUtil.isNullOrEmpty(compListResp.getId())) {
					Intent intent = new Intent(this, FindItClassifiedDetailActivity.class);
					intent.putExtra("COMP_DETAIL_DATA", compListResp);
					startActivity(intent);
				} else {
					showInfoDialog(getResources().getString(R.string.no_result_found));
				}
			}
			stopSppiner();
		} else if (msg.arg2 == 21) {
			stopSppiner();
			if (msg.arg1 == 1) {
				showInfoDialog((String) msg.obj);
			} else {
				cityList = ((GenralListResponse) msg.obj).getCityOrLocalityList();
				cityListString = new ArrayList<String>();
				for (BaseDbModel city : cityList) {
					cityListString.add(city.getName());
				}
				Intent cityIntent = new Intent(this, FindItSelectCityActivity.class);
				cityIntent.putExtra("CITY_LIST", cityListString);
				cityIntent.putExtra("SELECTED_CITY", selectedCity);
				startActivityForResult(cityIntent, 999);
			}
		} else if (msg.arg2 == 22) {
			stopSppiner();
			if (msg.arg1 == 1) {
				showInfoDialog((String) msg.obj);
			} else {
				localityList = ((GenralListResponse) msg.obj).getCityOrLocalityList();
				localityItems = new ArrayList<String>();
				for (BaseDbModel locality : localityList) {
					localityItems.add(locality.getName());
				}
				Intent localityIntent = new Intent(this, FindItSelectLocalityActivity.class);
				localityIntent.putExtra("LOCALITY_LIST", localityItems);
				localityIntent.putStringArrayListExtra("LOCALITY_INDEX", selectedLocalityindex);
				startActivityForResult(localityIntent, 1000);
			}
		}else if (msg.arg2 == 43) {
			isAllChecked = false;
			isDeleteAllPressed = false;
			markAll.setChecked(false);
			if (msg.arg1 == 1) {
				stopSppiner();
				
				switch(listType){
				case business:
					stopSppiner();					
					mClResponse = new CompanyListResponse();
					mCompListAdapter = new CompanyListAdapter(this,false,true);
					mCompListAdapter.setData(new ArrayList<CompanyDesc>());
					mCompListAdapter.notifyDataSetChanged();
					mCompanyList.setAdapter(mCompListAdapter);
					header.setVisibility(View.GONE);
					break;
				case deal:
					stopSppiner();					
					mSearchDealResponse = new CompanyListResponse();
					mCompListDealAdapter = new DealListAdapter(this,false,true,false);
					mCompListDealAdapter.setData(new ArrayList<CompanyDesc>());
					mCompListDealAdapter.notifyDataSetChanged();
					mCompanyList.setAdapter(mCompListDealAdapter);
					header.setVisibility(View.GONE);
					break;
				case classified:
					stopSppiner();					
					mClassifiedResponse = new CompanyListResponse();
					mClassifiedAdapter = new ClassifiedListAdapter(this,false,true,false);
					mClassifiedAdapter.setData(new ArrayList<CompanyDesc>());
					mClassifiedAdapter.notifyDataSetChanged();
					mCompanyList.setAdapter(mClassifiedAdapter);
					header.setVisibility(View.GONE);
					break;
				}
			
				
				showInfoDialog((String) msg.obj);
			}else {
				switch(listType){
				case business:
					
					stopSppiner();					
					mClResponse = (CompanyListResponse) msg.obj;
					// Reassigned so that later local removals act on the list the new adapter
					// shows.
					compListData = mClResponse.getCompanyArrayList();
					record = mClResponse.getTotalrecordFound();
					mCompListAdapter = new CompanyListAdapter(this,false,true);
					mCompListAdapter.setData(mClResponse.getCompanyArrayList());
					mCompListAdapter.notifyDataSetChanged();
					mCompanyList.setAdapter(mCompListAdapter);
					if(mClResponse.getCompanyArrayList().size()<1) {
						header.setVisibility(View.GONE);
					}else	
					header.setVisibility(View.VISIBLE);

					break;
				case deal:
					stopSppiner();					
					mSearchDealResponse = (CompanyListResponse) msg.obj;
					record = mSearchDealResponse.getTotalrecordFound();
					mCompListDealAdapter = new DealListAdapter(this,false,true,false);
					mCompListDealAdapter.setData(mSearchDealResponse.getCompanyArrayList());
					mCompListDealAdapter.notifyDataSetChanged();
					mCompanyList.setAdapter(mCompListDealAdapter);
					if(mSearchDealResponse.getCompanyArrayList().size()<1) {
						header.setVisibility(View.GONE);
					}else
					header.setVisibility(View.VISIBLE);
					break;
				case classified:
					stopSppiner();					
					mClassifiedResponse = (CompanyListResponse) msg.obj;
					record = mClassifiedResponse.getTotalrecordFound();
					mClassifiedAdapter = new ClassifiedListAdapter(this,false,true,false);
					mClassifiedAdapter.setData(mClassifiedResponse.getCompanyArrayList());
					mClassifiedAdapter.notifyDataSetChanged();
					mCompanyList.setAdapter(mClassifiedAdapter);
					if(mClassifiedResponse.getCompanyArrayList().size()<1) {
						header.setVisibility(View.GONE);
					}else	
					header.setVisibility(View.VISIBLE);
					

					break;
				}
				
			}
			
		}else {
			stopSppiner();
		}

	}

	@Override
	public Activity getMyActivityReference() {
		return null;
	}

	/**
	 * Builds the body for removing one row: type, caller identity and a company_category array
	 * with one {"company_id","category_id"} pair. Returns null when the id or category is empty,
	 * or when a provider is set without a social uid, in which case dialog 19 is shown.
	 */
	public JSONObject verifyInput(String companyId, String categoryId) throws JSONException {

		JSONObject postJson = new JSONObject();

		if (StringUtil.isNullOrEmpty(companyId)) {
			return null;
		} else {
			postJson.put("type", myListType);
			// The user_id path needs both an empty provider and a stored user id; otherwise the
			// social fields are required.
			if (StringUtil.isNullOrEmpty(mStore.getProvider()) && !StringUtil.isNullOrEmpty(mStore.getUserID())) {
				postJson.put("user_id", userId);
				postJson.put("uid", userId);
			} else {
				if (StringUtil.isNullOrEmpty(mStore.getSocialUID())) {
					showConfirmationDialog(19,getString(R.string.cd_msg_remove_from_fav));
					return null;
				}
				postJson.put("social_uid", mStore.getSocialUID());
				postJson.put("provider_uid", mStore.getGigyaProviderID());
				postJson.put("provider", mStore.getProvider());
			}

			JSONArray companyCategoryArr = new JSONArray();
			JSONObject comIdCatId = new JSONObject();

			if (StringUtil.isNullOrEmpty(companyId))
				return null;
			comIdCatId.put("company_id", companyId);

			if (StringUtil.isNullOrEmpty(categoryId))
				return null;
			comIdCatId.put("category_id", categoryId);

			companyCategoryArr.put(comIdCatId);

			postJson.put("company_category", companyCategoryArr);
		}

		return postJson;
	}

	/**
	 * Same body as verifyInput but with one company_category entry per row of favList, using the
	 * given type; a single row with an empty id or category makes the whole result null, and an
	 * empty list gives an empty array.
	 */
	public JSONObject validateData(ArrayList<CompanyDesc> favList, String listtype) throws JSONException {

		JSONObject postJson = new JSONObject();

		postJson.put("type", listtype);
		if (StringUtil.isNullOrEmpty(mStore.getProvider()) && !StringUtil.isNullOrEmpty(mStore.getUserID())) {
			postJson.put("user_id", userId);
			postJson.put("uid", userId);
		} else {
			if (StringUtil.isNullOrEmpty(mStore.getSocialUID())) {
				// Stops the spinner before showing dialog 19, since the confirm handler started
				// it.
				stopSppiner();
				showConfirmationDialog(19,getString(R.string.cd_msg_remove_from_fav));
				return null;
			}
			postJson.put("social_uid", mStore.getSocialUID());
			postJson.put("provider_uid", mStore.getGigyaProviderID());
			postJson.put("provider", mStore.getProvider());
		}

		JSONArray companyCategoryArr = new JSONArray();

		for (int i = 0; i < favList.size(); i++) {
			JSONObject comIdCatId = new JSONObject();
			String companyId = favList.get(i).getId();
			String categoryId = favList.get(i).getCat_id();

			if (StringUtil.isNullOrEmpty(companyId))
				return null;
			comIdCatId.put("company_id", companyId);

			if (StringUtil.isNullOrEmpty(categoryId))
				return null;
			comIdCatId.put("category_id", categoryId);

			companyCategoryArr.put(comIdCatId);
		}
		postJson.put("company_category", companyCategoryArr);
		return postJson;

	}

	/**
	 * Requests the given page of the shown tab with id 5, whose reply is appended to the current
	 * rows in updateUI.
	 */
	private void loadPageData(int pageNumber) {
		switch(listType){
		case business:
			FavouriteController mfController = new FavouriteController(this, 5);
			startSppiner();
			mListRequest = new FavCompanyListRequest();
			if(StringUtil.isNullOrEmpty(mStore.getProvider())) {
				mListRequest.setUserId(mStore.getUserID());	
			}else {
				mListRequest.setProviderUID(mStore.getGigyaProviderID());
				mListRequest.setSocialUID(mStore.getSocialUID());
				mListRequest.setProvider(mStore.getProvider());
			}
			mListRequest.setPageNumber(pageNumber);
			mListRequest.setType("company");
			mfController.requestService(mListRequest);
			break;
		case deal:
			FavouriteController dealListingController = new FavouriteController(this, 5);
			mDealListRequest = new FavCompanyListRequest();
			if(StringUtil.isNullOrEmpty(mStore.getProvider())) {
				mDealListRequest.setUserId(mStore.getUserID());	
			}else {
				mDealListRequest.setProviderUID(mStore.getGigyaProviderID());
				mDealListRequest.setSocialUID(mStore.getSocialUID());
				mDealListRequest.setProvider(mStore.getProvider());
			}
			mDealListRequest.setPageNumber(pageNumber);
			mDealListRequest.setType("deal");
			startSppiner();
			dealListingController.requestService(mDealListRequest);
			break;
			
		case classified:
			FavouriteController classifiedListingController = new FavouriteController(this, 5);
			mClassifiedListRequest = new FavCompanyListRequest();
			if(StringUtil.isNullOrEmpty(mStore.getProvider())) {
				mClassifiedListRequest.setUserId(mStore.getUserID());	
			}else {
				mClassifiedListRequest.setProviderUID(mStore.getGigyaProviderID());
				mClassifiedListRequest.setSocialUID(mStore.getSocialUID());
				mClassifiedListRequest.setProvider(mStore.getProvider());
			}
			mClassifiedListRequest.setPageNumber(pageNumber);
			mClassifiedListRequest.setType("classified");
			startSppiner();
			classifiedListingController.requestService(mClassifiedListRequest);
			break;
		}
		
		
	}

	/**
	 * Tab presses reuse a cached response when there is one and otherwise fetch it with
	 * getFavourites; a deal or classified response only becomes non-null in the 112 or 43 reply
	 * paths, and both create its adapter, so the cached branch always has an adapter.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Tapping the title leaves the screen like the back image does.
		case R.id.tv_header:
			isEdit=false;
			AnalyticsHelper.logEvent("Back icon is clicked");
			AnalyticsHelper.endTimedEvent("My Favourite(s) Screen");
			finish();
			break;
		case R.id.tv_search_business:
			myListType = "company"; 
			setSelection(R.id.tv_search_business);
			if(mClResponse != null) {
				record = mClResponse.getTotalrecordFound();
				mCompListAdapter.setData(mClResponse.getCompanyArrayList());
				mCompListAdapter.notifyDataSetChanged();
				mCompanyList.setAdapter(mCompListAdapter);
				if(mClResponse.getCompanyArrayList().size()<1) {
					header.setVisibility(View.GONE);
				}else	
				header.setVisibility(View.VISIBLE);
			}else {
				getFavourites(ListType.business);
			}
			break;
			
		case R.id.tv_search_deal:
			myListType = "deal"; 
			setSelection(R.id.tv_search_deal);
			if(mSearchDealResponse != null) {
				record = mSearchDealResponse.getTotalrecordFound();
				mCompListDealAdapter.setData(mSearchDealResponse.getCompanyArrayList());
				mCompListDealAdapter.notifyDataSetChanged();
				mCompanyList.setAdapter(mCompListDealAdapter);
				if(mSearchDealResponse.getCompanyArrayList().size()<1) {
					header.setVisibility(View.GONE);
				}else	
				header.setVisibility(View.VISIBLE);
			}else {
				getFavourites(ListType.deal);
			}
			break;
			
		case R.id.tv_search_classified:
			myListType = "classified"; 
			setSelection(R.id.tv_search_classified);
			if(mClassifiedResponse != null) {
				record = mClassifiedResponse.getTotalrecordFound();
				mClassifiedAdapter.setData(mClassifiedResponse.getCompanyArrayList());
				mClassifiedAdapter.notifyDataSetChanged();
				mCompanyList.setAdapter(mClassifiedAdapter);
				if(mClassifiedResponse.getCompanyArrayList().size()<1) {
					header.setVisibility(View.GONE);
				}else	
				header.setVisibility(View.VISIBLE);
			}else {
				getFavourites(ListType.classified);
			}
			break;
		// Uses the cached city names when there are any, dropping the chosen localities since they
		// belong to the previous city; otherwise setSearchCity is called to obtain them.
		case R.id.currentCity:
			if (cityListString != null && cityListString.size() > 0) {
				localityItems = null;
				selectedLocalityindex = null;
				Intent cityIntent = new Intent(FindItFavouriteListActivity.this, FindItSelectCityActivity.class);
				cityIntent.putExtra("CITY_LIST", cityListString);
				cityIntent.putExtra("SELECTED_CITY", selectedCity);
				startActivityForResult(cityIntent, 999);
			} else {
				setSearchCity();
			}
			break;

		case R.id.currentLocality:
			if (localityItems != null && localityItems.size() > 0) {
				Intent localityIntent = new Intent(FindItFavouriteListActivity.this, FindItSelectLocalityActivity.class);
				localityIntent.putExtra("LOCALITY_LIST", localityItems);
				localityIntent.putStringArrayListExtra("LOCALITY_INDEX", selectedLocalityindex);
				startActivityForResult(localityIntent, 1000);
			} else {
				// With no cached localities, city_id is passed as it stands, including -1 when no
				// city is chosen.
				setSearchLocality(city_id);
			}
			break;
		case R.id.tv_header_back_img:
			isEdit = false;
			AnalyticsHelper.endTimedEvent("My Favourite(s) Screen");
			finish();
			break;
		case R.id.goto_home_icon:
			showHomeScreen();
			break;
		case R.id.show_profile_icon:
			onProfileClick();
			break;
		case R.id.search_toggler:
			// Toggles the search box between visible and gone.
			mSearchContainer.setVisibility(mSearchContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.upArrow:
			isAdvanceSearchLayoutOpen = false;
			advanceSearchLayout.setVisibility(View.GONE);
			break;
		case R.id.search_icon_button:
		case R.id.mainSearchButton:
			// searches the typed keyword among the listings of the tab shown
			performSearch(myListType, mSearchEditText.getText().toString(), jsonForSearch(), 4);
			break;
		}

	}

	/**
	 * The chosen city and locality of the search, {"city":{"city_id","city_name"},"locality_id",
	 * "locality_name"}, or null when no city is chosen.
	 */
	private String jsonForSearch() {
		if (city_id == -1) {
			return null;
		}
		try {
			JSONObject city = new JSONObject();
			// The id is sent as a string, e.g. 5 becomes "5".
			city.put("city_id", "" + city_id);
			city.put("city_name", selectedCity);
			JSONObject location = new JSONObject();
			location.put("city", city);
			// Only the first chosen locality id is sent, while locality_name holds all chosen
			// names joined by commas, e.g. ids ["31","44"] send "31" with "A,B".
			location.put("locality_id", ids != null && ids.size() > 0 ? ids.get(0) : "");
			location.put("locality_name", currentLocality.getText().toString());
			return location.toString();
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers and results without data leave every field unchanged.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		if (requestCode == 1002) {
			// Both keywords are set before the text is, so the watcher finds the new text
			// contained in them and does not reopen suggestions.
			suggestedKeyword = data.getStringExtra("SEARCH_KEYWORD") != null ? data.getStringExtra("SEARCH_KEYWORD") : "";
			searchKeyword = suggestedKeyword;
			mSearchEditText.setText(suggestedKeyword);
		} else if (requestCode == 999) {
			selectedCity = data.getStringExtra("CITY_NAME");
			int cityIndex = data.getIntExtra("CITY_INDEX", -1);
			// An index of -1, or no loaded cityList, gives city_id -1; otherwise e.g. index 2
			// gives cityList.get(2).getId().
			city_id = cityIndex == -1 || cityList == null ? -1 : cityList.get(cityIndex).getId();
			currentCity.setText(Html.fromHtml("in <b>" + selectedCity + "</b>"));
			// the localities belong to the previous city
			localityItems = null;
			selectedLocalityindex = null;
			ids = new ArrayList<String>();
			currentLocality.setText("");
		} else if (requestCode == 1000) {
			// The positions come back as strings and are parsed against localityList, e.g.
			// ["0","3"] gives the ids of its first and fourth entries.
			ArrayList<String> names = data.getStringArrayListExtra("SELECTED_LOCALITIES");
			selectedLocalityindex = data.getStringArrayListExtra("SELECTED_LOCALITIES_INDEX");
			currentLocality.setText(names != null ? android.text.TextUtils.join(",", names) : "");
			ids = new ArrayList<String>();
			if (selectedLocalityindex != null && localityList != null) {
				for (String position : selectedLocalityindex) {
					ids.add(String.valueOf(localityList.get(Integer.parseInt(position)).getId()));
				}
			}
		}
	}

	
	
	/**
	 * Dialog 20 starts the spinner and removes either the shown tab's favX list or the single
	 * long-pressed row; the spinner stops in removeFromFav when no body can be built, otherwise in
	 * the 42 or 43 reply.
	 */
	@Override
	public void onPositiveDialogButton(int requestID) {

		switch (requestID) {
		case 2:
			break;
		case 20:
			if(isDeleteAllPressed) {
				startSppiner();
				switch(listType){
				case business:
					removeFromFav(favCompanyList, "company");
					break;
				case deal:
					removeFromFav(favDealList, "deal");
					break;
				case classified:
					removeFromFav(favClassifiedList, "classified");
					break;				
				}
				
				
			}else {
				startSppiner();
				removeFromFav(companyId, categoryId);
			}
			
			break;
		case 11:
			showMap();
			break;
		
		default:
			super.onPositiveDialogButton(requestID);
			break;
		}

	}

	private void showMap() {
		
	}

	@Override
	public void onNegativeDialogbutton(int requestId) {
		super.onNegativeDialogbutton(requestId);
	}
	
	/**
	 * The rows leave the shown list and the adapter is redrawn only after validateData returns a
	 * body; a null body or a JSONException stops the spinner and sends nothing.
	 */
	private  void removeFromFav(ArrayList<CompanyDesc> favList, String listtype) {
		// Rows are removed locally, from the current tab's list, before the server answers. The 42
		// reply then refetches the list with id 43.
		JSONObject postJson = null;
		try {
			postJson = validateData(favList, listtype);
		} catch (JSONException e) {
			showAlertDialog(getResources().getString(R.string.internal_error));
			AnalyticsHelper.onError("DATA VALIDATION",
					"CompanyDetailActivity : Error occurred while validating jason data.", e);
		}
		if (postJson == null) {
			stopSppiner();
		}
		if (postJson != null) {
			switch (listType) {
			case business:
				// When favList was built by the delete button, it holds the row objects taken from
				// this same list, so removeAll finds them.
				compListData.removeAll(favList);
				mCompListAdapter.notifyDataSetChanged();
				break;
			case deal:
				mSearchDealResponse.getCompanyArrayList().removeAll(favList);
				mCompListDealAdapter.notifyDataSetChanged();
				break;
			case classified:
				mClassifiedResponse.getCompanyArrayList().removeAll(favList);
				mClassifiedAdapter.notifyDataSetChanged();
				break;
			}
		
			CompanyDetailRemoveFavController removeFavController = new CompanyDetailRemoveFavController(this, 42);
			removeFavController.fromComapnyList = false;
			removeFavController.requestService(postJson);
		}
	}
	
	/**
	 * Single-row removal for a long press: the body comes from verifyInput, and on success request
	 * 42 is sent. Rows of the deal and classified tabs stay on screen until the 43 refetch
	 * replaces them.
	 */
	private void removeFromFav(String companyId, String categoryId) {
		
		ArrayList<FavouriteCompanies> companyIdCategoryId = new ArrayList<FavouriteCompanies>();
		FavouriteCompanies favCompany = new FavouriteCompanies();
		favCompany.setFavComIdCategoryId(compCatIdToCompare);
		companyIdCategoryId.add(favCompany);


		JSONObject postJson = null;
		try {
			postJson = verifyInput(companyId, categoryId);
		} catch (JSONException e) {
			showAlertDialog(getResources().getString(R.string.internal_error));
			AnalyticsHelper.onError("DATA VALIDATION",
					"CompanyDetailActivity : Error occurred while validating jason data.", e);
		}
		if (postJson == null) {
			stopSppiner();
		}
		if (postJson != null) {
			// index refers to the business list only when that list is shown
			if (listType == ListType.business) {
				compListData.remove(index);
				mCompListAdapter.notifyDataSetChanged();
			}
			
			CompanyDetailRemoveFavController removeFavController = new CompanyDetailRemoveFavController(this, 42);
			removeFavController.fromComapnyList = false;
			removeFavController.requestService(postJson);
		}
	}
	/**
	 * Sets the select-all flag and box together; unchecking also clears isDeleteAllPressed so a
	 * later confirmation does not take the list path.
	 */
	public void textChange(boolean ischeck) {
		if(ischeck) {			
			isAllChecked = true;
		}else {
			isAllChecked = false;
			isDeleteAllPressed = false;
		}
		
		if(isAllChecked) {
			markAll.setChecked(true);
		}else {
			markAll.setChecked(false);
		}
     }
	
	@Override
	public void onBackPressed() {
		// Cleared before leaving, like the header and back image paths.
		isEdit = false;
		super.onBackPressed();
	}
	
	/**
	 * Redraws the business rows, which may have changed while another screen was open. A removal
	 * flagged by isRemovedFromCompanyDetail lowers record by one, with a floor of 0 (e.g. 6 gives
	 * 5, 1 gives 0). A negative record is reset to 0 whether or not a removal was flagged.
	 */
	@Override
	protected void onResume() {
	
		mCompListAdapter.notifyDataSetChanged();
		if(isRemovedFromCompanyDetail && record > 0) {
			
			if((record-1)>0) {				
				record = record - 1;				
			}else {
				record = 0;
			}
			isRemovedFromCompanyDetail = false;
		}else {
			if(record <=0) {
				record = 0;
			}
		}		
		super.onResume();
		slidingDrawer();
		AnalyticsHelper.trackSession(this,"MyFavouritesScreen");
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
		// The font is loaded from assets on each resume and applied to the whole view tree.
		Typeface mFont = Typeface.createFromAsset(getAssets(), "fonts/undergrad-ultrathin.ttf");
		setAppFont((ViewGroup) findViewById(android.R.id.content).getRootView(), mFont, true);
	
	}

	@Override
	protected void onPause() {

		super.onPause();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
	
	}
	
	/**
	 * First fetch of a tab, with id 112; unlike the 42 refetch, no page number is set on the
	 * request.
	 */
	private void getFavourites(ListType type) {

		switch(type){
		
		case business:
			FavouriteController mfController = new FavouriteController(this, 112);
			startSppiner();
			mListRequest = new FavCompanyListRequest();
			if(StringUtil.isNullOrEmpty(mStore.getProvider())) {
				mListRequest.setUserId(mStore.getUserID());	
			}else {
				mListRequest.setProviderUID(mStore.getGigyaProviderID());
				mListRequest.setSocialUID(mStore.getSocialUID());
				mListRequest.setProvider(mStore.getProvider());
			}
			mListRequest.setType("company");
			mfController.requestService(mListRequest);
			break;
			
			
		case deal:
			FavouriteController dealController = new FavouriteController(this, 112);
			startSppiner();
			mDealListRequest = new FavCompanyListRequest();			
			if(StringUtil.isNullOrEmpty(mStore.getProvider())) {
				mDealListRequest.setUserId(mStore.getUserID());	
			}else {
				mDealListRequest.setProviderUID(mStore.getGigyaProviderID());
				mDealListRequest.setSocialUID(mStore.getSocialUID());
				mDealListRequest.setProvider(mStore.getProvider());
			}
			mDealListRequest.setType("deal");
			dealController.requestService(mDealListRequest);
			break;
			
			
		case classified:
			FavouriteController classifiedController = new FavouriteController(this, 112);
			startSppiner();
			mClassifiedListRequest = new FavCompanyListRequest();			
			if(StringUtil.isNullOrEmpty(mStore.getProvider())) {
				mClassifiedListRequest.setUserId(mStore.getUserID());	
			}else {
				mClassifiedListRequest.setProviderUID(mStore.getGigyaProviderID());
				mClassifiedListRequest.setSocialUID(mStore.getSocialUID());
				mClassifiedListRequest.setProvider(mStore.getProvider());
			}
			mClassifiedListRequest.setType("classified");
			classifiedController.requestService(mClassifiedListRequest);
			break;
		}
		
		
	}
	
		
	/**
	 * Resets select-all, dims all three tab labels, then highlights the chosen one and sets
	 * listType; an unknown id selects the business tab.
	 */
	private void setSelection(int viewId) {
		
		markAll.setChecked(false);
		isAllChecked = false;
		
		((TextView) view.findViewById(R.id.tv_search_business)).setTextColor(getResources().getColor(R.color.findit_hint_text_color));
		((TextView) view.findViewById(R.id.tv_search_deal)).setTextColor(getResources().getColor(R.color.findit_hint_text_color));
		((TextView) view.findViewById(R.id.tv_search_classified)).setTextColor(getResources().getColor(R.color.findit_hint_text_color));
		switch (viewId) {
		case R.id.tv_search_business:
			((TextView) view.findViewById(R.id.tv_search_business)).setTextColor(getResources().getColor(R.color.white));
			listType = ListType.business;
			break;

		case R.id.tv_search_deal:
			((TextView) view.findViewById(R.id.tv_search_deal)).setTextColor(getResources().getColor(R.color.white));
			listType = ListType.deal;
			break;
			
		case R.id.tv_search_classified:
			((TextView) view.findViewById(R.id.tv_search_classified)).setTextColor(getResources().getColor(R.color.white));
			listType = ListType.classified;
			break;

		default:
			((TextView) view.findViewById(R.id.tv_search_business)).setTextColor(getResources().getColor(R.color.white));
			listType = ListType.business;
			break;
		}
	}

	public enum ListType {
		business, deal, classified
	}

	/**
	 * Shares non-empty text through the system chooser with the app name as subject; empty text is
	 * only logged.
	 */
	public void shareCompany(String msg) {

		if (!StringUtil.isNullOrEmpty(msg)) {
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.application_name));
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
			startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.application_name)));
			AnalyticsHelper.logEvent("Share messgae available and user clicked the share button");
		} else {
			AnalyticsHelper.logEvent("Share message unavailable and user clicked the share button");
		}
	}
	
	/**
	 * Action type "D", in any case, opens the deal detail with id 75, and "L" opens deal
	 * categories with id 76; the replies to both ids go to the superclass in setScreenData and
	 * updateUI. Any other or empty type does nothing.
	 */
	public void viewDeal(CompanyItems dealInfo) {
		
		if (!StringUtil.isNullOrEmpty(dealInfo.getActionType())) {
			if (dealInfo.getActionType().equalsIgnoreCase("D")) {
				showDealDetail(dealInfo.getItemId(),75);
			} else if(dealInfo.getActionType().equalsIgnoreCase("L")){
				showDealcategories(dealInfo.getItemCatId(),76);
			}
		}
	}

}
