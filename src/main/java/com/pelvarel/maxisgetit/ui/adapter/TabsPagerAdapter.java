package com.pelvarel.maxisgetit.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.response.CompanyListResponse;
import com.pelvarel.maxisgetit.ui.activities.FindItSearchResultActivity;
import com.pelvarel.maxisgetit.ui.fragments.ListFragment;
import com.pelvarel.maxisgetit.ui.fragments.MapFragment;
import com.pelvarel.maxisgetit.ui.widgets.MyTabFactory;

/**
 * 
 * This adapter class provides view pager's fragments.
 * 
 */
public class TabsPagerAdapter extends FragmentStatePagerAdapter
    implements OnPageChangeListener, OnTabChangeListener {

  private TabHost mTabHost;
  private ViewPager mPager;
  private Context mContext;
  private CompanyListResponse mDetailsResponse;
  private int mEventOrBusiness, mCategoryId;
  private String mListType;



  /**
   * Instantiates tabs pager adapter with given parameters.
   * 
   * @param pContext activity where tabs are shown
   * @param pTabHost tab header which is shown at top without scroll
   * @param pViewPager pager where different pages are located
   * @param responseData
   * @param listType
   */
  public TabsPagerAdapter(FindItSearchResultActivity pContext, TabHost pTabHost, ViewPager pViewPager,
      CompanyListResponse responseData, int pEventOrBusines, int categoryId, String listType) {
    super(pContext.getSupportFragmentManager());

    mTabHost = pTabHost;
    mPager = pViewPager;
    mContext = (Context) pContext;
    mDetailsResponse = responseData;
    mEventOrBusiness = pEventOrBusines;
    mCategoryId = categoryId;
    mListType = listType;

  }


  /**
   * Add tab to the tabs pager
   * 
   * @param tabSpec specs of the tab
   */
  public void addTab(TabSpec tabSpec) {
    tabSpec.setContent(new MyTabFactory(mContext));
    mTabHost.addTab(tabSpec);
    notifyDataSetChanged();
  }


  /**
   * update the list with java data list and re-draw it.
   * 
   * @param pDetailsResponse
   * @param listType
   */
  public void updateData(CompanyListResponse pDetailsResponse, String listType) {
    mDetailsResponse = pDetailsResponse;
    mListType = listType;
    notifyDataSetChanged();
  }


  @Override
  public int getItemPosition(Object object) {
    // POSITION_NONE makes the pager discard and recreate every page on notifyDataSetChanged, so
    // new data from updateData reaches fresh fragments through their arguments.
    return POSITION_NONE;
  }


  /**
   * Position 0 is the list and every other position is the map. The two fragments read different
   * argument keys.
   */
  @Override
  public Fragment getItem(int position) {
    Bundle args = new Bundle();
    Fragment fragment;
    switch (position) {
      case 0:
        fragment = new ListFragment();
        args.putParcelable("listResponse", mDetailsResponse);
        args.putString("listType", mListType);
        fragment.setArguments(args);
        break;

      default:
        fragment = new MapFragment();
        args.putParcelable("mapDetails", mDetailsResponse);
        args.putString("dataType", mListType);
        fragment.setArguments(args);
        break;
    }

    return fragment;
  }


  @Override
  public int getCount() {
    // Fixed at two pages. Tab index i is used as pager index i, so exactly two tabs are expected,
    // in list-then-map order.
    return 2;
  }


  /**
   * Tab changes and page selection drive each other. The cycle stops because the target index is
   * already current.
   */
  @Override
  public void onTabChanged(String tabId) {

    int pos = mTabHost.getCurrentTab();
    mPager.setCurrentItem(pos);
    // Set the color for non selected tab
    for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
      TextView tv =
          (TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.tab_title);
      tv.setTextColor(mPager.getContext().getResources().getColor(R.color.primary));
      tv.setTypeface(null, Typeface.BOLD);
    }

    // Set the color for selected tab
    TextView tv =
        (TextView) mTabHost.getTabWidget().getChildAt(mTabHost.getCurrentTab())
            .findViewById(R.id.tab_title);
    tv.setTextColor(mPager.getContext().getResources().getColor(R.color.while_color));
    tv.setTypeface(null, Typeface.NORMAL);

  }


  /**
   * Runs repeatedly while dragging, so the tab highlight follows the current item during the drag.
   */
  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    int pos = mPager.getCurrentItem();
    mTabHost.setCurrentTab(pos);
  }


  @Override
  public void onPageScrollStateChanged(int state) {

  }


  @Override
  public void onPageSelected(int position) {

    // Block focus on the tabs while switching
    TabWidget widget = mTabHost.getTabWidget();
    int oldFocusability = widget.getDescendantFocusability();
    // Blocks the tab widget from taking focus while setCurrentTab runs. The old setting is
    // restored right after.
    widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

    // update the focused tab
    mTabHost.setCurrentTab(position);

    widget.setDescendantFocusability(oldFocusability);

  }

}
