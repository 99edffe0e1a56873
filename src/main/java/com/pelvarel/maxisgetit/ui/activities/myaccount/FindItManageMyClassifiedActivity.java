/*
 * Lists the signed-in user's classified ads for one status picked in a spinner, loads further
 * pages as the list is scrolled, and lets the user stop, start, delete or repost ads one at a time
 * or all loaded ones at once. A spinner pick calls filterAds with event 16, which replaces the
 * list; reaching the list's end calls it with event 140, which appends. Controller replies arrive
 * in setScreenData, are posted to the handler as Messages, and updateUI branches on arg2 (the
 * event id) and arg1, where 1 means obj is text to show in a dialog. Row actions are remembered
 * and then confirmed through dialog 20 before commonRequest sends them; bulk actions call
 * commonRequest directly.
 */
package com.pelvarel.maxisgetit.ui.activities.myaccount;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvarel.framework.utils.StringUtil;
import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.controllers.ClassifiedGenricController;
import com.pelvarel.maxisgetit.controllers.ClassifiedListController;
import com.pelvarel.maxisgetit.dao.Classified_Base;
import com.pelvarel.maxisgetit.requests.AdlistRequest;
import com.pelvarel.maxisgetit.response.MyAdsResponse;
import com.pelvarel.maxisgetit.ui.activities.AdsListClickListner;
import com.pelvarel.maxisgetit.ui.activities.FindItMainActivity;
import com.pelvarel.maxisgetit.ui.activities.FindItPostAdsActivity;
import com.pelvarel.maxisgetit.ui.adapter.FindItManageMyClassifiedExpandableListAdapter;
import com.pelvarel.maxisgetit.utils.AnalyticsHelper;

import java.util.ArrayList;
import java.util.List;

public class FindItManageMyClassifiedActivity extends FindItMainActivity
        implements AdapterView.OnItemSelectedListener, AdsListClickListner {
    private Spinner mySpinner;
    private TextView mStopBtn, mdeleteBtn;
    /**
     * Select-all state, flipped by the select-all checkbox and set by textChange; the delete and
     * stop buttons only send anything while it is true.
     */
    private boolean isAllChecked = false;
    private FindItManageMyClassifiedExpandableListAdapter adapter;
    private TextView mTxvHeaderTitle;
    private ListView mExListManageClassified;
    /**
     * Public and static, so it is shared across instances; textChange clears it whenever the
     * selection is cleared.
     */
    public static boolean isDeleteAllPressed = false;
    /**
     * Status string of the most recent filterAds call; setButtonSelections reads it, and
     * successful actions reload the first page with it.
     */
    String seletedStatus;

    private CheckBox mSelectAllCheck;
    /**
     * Rows on screen, and the same list instance the adapter is given, so a next page added here
     * appears after notifyDataSetChanged.
     */
    List<Classified_Base> classifiedList;
    /**
     * Server totals from the latest list response; the scroll listener compares against
     * totalRecord and totalPages.
     */
    private int totalRecord, totalPages, pagesCount;
    MyAdsResponse myAdResposes;
    /**
     * Action type and row position from the last row button tap, kept until the confirmation
     * dialog's positive button uses them.
     */
    String isButtonTapped = "";
    private int position;
    private LinearLayout linear1;
    private LinearLayout footer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findit_activity_home);
        frameLayout = (FrameLayout) findViewById(R.id.Frame_Layout);
        inflator = (LayoutInflater) this
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        view = inflator.inflate(
                R.layout.findit_manage_my_classified_activity,
                null);
        frameLayout.addView(view);

        view.findViewById(R.id.tv_header).setOnClickListener(this);
        mySpinner = (Spinner) view.findViewById(R.id.SpinnerCustom);
        ImageView backArrow = (ImageView) view.findViewById(R.id.tv_header_back_img);
        backArrow.setOnClickListener(this);
        mTxvHeaderTitle = (TextView) view.findViewById(R.id.tv_header);
        mTxvHeaderTitle.setText(getResources().getString(R.string.manage_my_classified_activity_header));
        mTxvHeaderTitle.setGravity(Gravity.CENTER);

        mExListManageClassified = (ListView) view.findViewById(R.id.expnandable_manage_classified);

        mSelectAllCheck = (CheckBox) view.findViewById(R.id.selectall);
        mdeleteBtn = (TextView) view.findViewById(R.id.delete_btn);
        mStopBtn = (TextView) view.findViewById(R.id.stop_btn);
        mdeleteBtn.setOnClickListener(this);
        mStopBtn.setOnClickListener(this);
        linear1 = (LinearLayout) view.findViewById(R.id.linearLayout2);
        footer = (LinearLayout) view.findViewById(R.id.footer);

        mSelectAllCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Does nothing until a list response has arrived with records.
                if (myAdResposes != null) {
                    if (myAdResposes.getResults() != null) {
                        if (myAdResposes.getResults().getRecord() != null) {
                            if (classifiedList == null) {
                                classifiedList = myAdResposes.getResults().getRecord();
                            }
                            // Reads the flag before flipping it: if everything was checked, this
                            // tap unchecks, so both bulk buttons are disabled; otherwise the
                            // per-status rules enable them.
                            if (isAllChecked) {
                                mdeleteBtn.setEnabled(false);
                                mStopBtn.setEnabled(false);
                            } else {
                                setButtonSelections();
                            }
                            isAllChecked = !isAllChecked;
                            for (Classified_Base clBase : classifiedList) {
                                clBase.setChecked(isAllChecked);
                            }
                            // A new adapter is set so every row redraws with its updated checked
                            // state.
                            adapter = new FindItManageMyClassifiedExpandableListAdapter(
                                    FindItManageMyClassifiedActivity.this, classifiedList, FindItManageMyClassifiedActivity.this);
                            mExListManageClassified.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });

        // Creating adapter for spinner
        ArrayAdapter<String> myAdapter = new ArrayAdapter<String>(this
                , R.layout.tv_manage_classified_dropdown, categories);
        myAdapter
                .setDropDownViewResource(R.layout.list_view_item_cat_subcat);
        // attaching data adapter to spinner
        mySpinner.setAdapter(myAdapter);
        mySpinner.setOnItemSelectedListener(this);
        // loads the next page once the end of the list becomes visible
        mExListManageClassified.setOnScrollListener(new AbsListView.OnScrollListener() {
            boolean loadMore;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view,
                                 final int firstVisibleItem, final int visibleItemCount,
                                 final int totalItemCount) {
                // Requests the next page only when the last visible row reaches the end of the
                // loaded list, fewer rows than totalRecord are loaded, and a later page exists.
                // For example, 25 records means 3 pages; with 10 rows on page 1, scrolling to row
                // 10 asks for page 2.
                if (classifiedList != null) {
                    if ((firstVisibleItem + visibleItemCount) >= classifiedList
                            .size()) {
                        if (classifiedList.size() < totalRecord) {
                            if (mpageNo < totalPages) {
                                // isFirsthit blocks repeated scroll callbacks from sending more
                                // page requests until a successful event 140 reply sets it back to
                                // true.
                                if (isFirsthit) {
                                    loadMore = true;
                                    mpageNo = mpageNo + 1;
                                    isFirsthit = false;

                                    filterAds(selectedType, mpageNo + "", loadMore);
                                }

                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Spinner labels in the same order as the onItemSelected cases; a no-results message also
     * reads its label by the selected position.
     */
    private String[] categories = {"Active", "Under Moderation", "Rejected",
            "Expired", "Stopped"};
    /**
     * Last page requested; it is reset to 1 for a fresh load and incremented by the scroll
     * listener.
     */
    int mpageNo = 1;
    private String selectedType = "active";
    private boolean isFirsthit = true;
    private int pageNo = 1;

    /**
     * A fresh load resets paging and uses event 16, so the reply replaces the list. A "more"
     * request uses event 140, so the reply is appended. Either way the reply comes back through
     * setScreenData.
     */
    private void filterAds(String type, String pageNo, boolean isMoreRequest) {
        seletedStatus = type;
        AnalyticsHelper.logEvent("MyClassifieds button is clicked");
        ClassifiedListController clController = null;
        if (!isMoreRequest) {
            mpageNo = 1;
            isFirsthit = true;
            clController = new ClassifiedListController(
                    FindItManageMyClassifiedActivity.this, 16);
        } else {
            clController = new ClassifiedListController(
                    FindItManageMyClassifiedActivity.this, 140);
        }

        startSppiner();
        AdlistRequest adRequest = new AdlistRequest();
        adRequest.setStatus(type);
        adRequest.setPageNo(pageNo);

        // Users without a stored provider are identified by user id alone; social-login users send
        // the provider id, social uid and provider name instead.
        if (StringUtil.isNullOrEmpty(mStore.getProvider())) {
            adRequest.setUid(mStore.getUserID());
        } else {
            adRequest.setProvider_uid(mStore.getGigyaProviderID());
            adRequest.setSocial_uid(mStore.getSocialUID());
            adRequest.setProvider(mStore.getProvider());
        }

        clController.requestService(adRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        slidingDrawer();
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

        // The custom font is applied again to the whole view tree on every resume, including views
        // added after the first one.
        Typeface mFont = Typeface.createFromAsset(getAssets(),
                "fonts/undergrad-ultrathin.ttf");
        setAppFont((ViewGroup) findViewById(android.R.id.content)
                .getRootView(), mFont, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the header title closes the screen.
            case R.id.tv_header:
                finish();
                break;
            case R.id.delete_btn:
                // Bulk delete covers every loaded row and is sent only while select-all is on.
                if (isAllChecked) {
                    commonRequest(132, true, -1);
                }
                break;
            case R.id.stop_btn:
                if (isAllChecked) {
                    // For stopped ads this button is labelled Start and sends event 133; for other
                    // statuses it stops ads with event 131.
                    if (seletedStatus.equals("stop")) {
                        commonRequest(133, true, -1);
                    } else {
                        commonRequest(131, true, -1);
                    }
                }
                break;
        }
    }

    @Override
    public Activity getMyActivityReference() {
        return null;
    }

    /**
     * Enables only the bulk buttons that suit the current status: active enables both, pending
     * only delete, reject only stop, expired neither, and stopped only the button relabelled
     * Start. Statuses are matched ignoring case.
     */
    public void setButtonSelections() {
        if (seletedStatus.equalsIgnoreCase("active")) {
            mStopBtn.setText("Stop");
            mSelectAllCheck.setEnabled(true);
            mdeleteBtn.setEnabled(true);
            mStopBtn.setEnabled(true);
        }
        if (seletedStatus.equalsIgnoreCase("pending")) {
            mStopBtn.setText("Stop");
            mSelectAllCheck.setEnabled(true);
            mdeleteBtn.setEnabled(true);
            mStopBtn.setEnabled(false);
        }
        if (seletedStatus.equalsIgnoreCase("reject")) {
            mStopBtn.setText("Stop");
            mSelectAllCheck.setEnabled(true);
            mdeleteBtn.setEnabled(false);
            mStopBtn.setEnabled(true);
        }
        if (seletedStatus.equalsIgnoreCase("expired")) {
            mStopBtn.setText("Stop");
            mSelectAllCheck.setChecked(false);
            mdeleteBtn.setEnabled(false);
            mStopBtn.setEnabled(false);

        }
        if (seletedStatus.equalsIgnoreCase("stop")) {
            mStopBtn.setText("Start");
            mSelectAllCheck.setChecked(true);
            mdeleteBtn.setEnabled(false);
            mStopBtn.setEnabled(true);

        }
    }

    /**
     * Each spinner change clears the selection, resets paging and shows the footer, then maps the
     * position to the status string the server expects. Android also calls this for the spinner's
     * first selection, which loads active ads.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        isAllChecked = false;
        mSelectAllCheck.setChecked(false);
        mpageNo = 1;
        footer.setVisibility(View.VISIBLE);
        switch (position) {
            case 0:
                mStopBtn.setText("Stop");
                selectedType = "active";
                pageNo = 1;
                filterAds("active", "1", false);
                break;
            case 1:
                mStopBtn.setText("Stop");
                selectedType = "pending";
                pageNo = 1;
                filterAds("pending", "1", false);
                break;
            case 2:
                mStopBtn.setText("Stop");
                selectedType = "reject";
                pageNo = 1;
                filterAds("reject", "1", false);
                break;
            case 3:
                // Expired ads have no bulk actions, so the footer with the bulk buttons is hidden.
                footer.setVisibility(View.GONE);
                selectedType = "expired";
                pageNo = 1;
                filterAds("expired", "1", false);
                mStopBtn.setText("Stop");
                break;

            case 4:
                mStopBtn.setText("Start");
                selectedType = "stop";
                pageNo = 1;
                filterAds("stop", "1", false);
                break;

            default:
                filterAds("active", "1", false);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void setScreenData(Object pData, int pEventId, long pSessionId) {
        // Events 4, 11 and 81 go to the base class. The list and action replies are posted to the
        // handler, and any other event id is dropped.
        switch (pEventId) {
            case 4:
            case 11:
            case 81:
                super.setScreenData(pData, pEventId, pSessionId);
                break;
            case 15:
                handler.sendMessage((Message) pData);
                break;

            case 16:
                handler.sendMessage((Message) pData);
                break;

            case 140:
                handler.sendMessage((Message) pData);
                break;

            case 133:
            case 132:
            case 131:
            case 134:
                handler.sendMessage((Message) pData);
                break;

        }
    }

    @Override
    public void updateUI(Message pMsg) {
        // Stop result: a failure shows the server text and hides the footer; success reloads page
        // 1 of the current status so stopped ads leave the list.
        if (pMsg.arg2 == 131) {
            stopSppiner();
            if (pMsg.arg1 == 1) {
                showInfoDialog((String) pMsg.obj);
                footer.setVisibility(View.GONE);
            } else {
                footer.setVisibility(View.VISIBLE);
                showInfoDialog("Ad(s) stopped successfully.");
                filterAds(seletedStatus, "1", false);
            }
        }
        if (pMsg.arg2 == 133) {
            stopSppiner();
            if (pMsg.arg1 == 1) {
                showInfoDialog((String) pMsg.obj);
            } else {
                // A start reply whose text contains "exceeded" is treated as the per-category
                // active limit, and the list is not reloaded.
                if (!((String) pMsg.obj).contains("exceeded")) {
                    showInfoDialog("Ad(s) started successfully.");
                    filterAds(seletedStatus, "1", false);
                } else {
                    showInfoDialog("Active Classified Per Category limit exceeded.");
                }

            }
        }
        if (pMsg.arg2 == 134) {
            stopSppiner();
            if (pMsg.arg1 == 1) {
                showInfoDialog((String) pMsg.obj);
            } else {
                showInfoDialog("Ad(s) reposted successfully.");
                filterAds(seletedStatus, "1", false);
            }
        }
        if (pMsg.arg2 == 132) {
            stopSppiner();
            if (pMsg.arg1 == 1) {
                showInfoDialog((String) pMsg.obj);
            } else {
                showInfoDialog("Ad(s) deleted successfully.");
                filterAds(seletedStatus, "1", false);
            }
        }
        // First-page reply. With arg1 of 1, the list and footer are hidden and a message such as
        // "No Rejected Ads Available." is shown.
        if (pMsg.arg2 == 16) {
            if (pMsg.arg1 == 1) {
                footer.setVisibility(View.GONE);
                ((TextView) findViewById(R.id.no_result_found))
                        .setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.no_result_found))
                        .setText("No " + categories[mySpinner.getSelectedItemPosition()]
                                + " Ads Available.");
                mExListManageClassified.setVisibility(View.GONE);
                stopSppiner();
                return;
            }
            myAdResposes = (MyAdsResponse) pMsg.obj;
            // An errorCode of 1 inside the results is handled as an empty result: an empty adapter
            // replaces the old rows and the no-results text is shown.
            if (myAdResposes.getResults().getErrorCode() == 1) {
                stopSppiner();
                footer.setVisibility(View.GONE);
                adapter = new FindItManageMyClassifiedExpandableListAdapter(FindItManageMyClassifiedActivity.this, new ArrayList<Classified_Base>(), FindItManageMyClassifiedActivity.this);
                mExListManageClassified.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                ((TextView) findViewById(R.id.no_result_found))
                        .setVisibility(View.VISIBLE);
                mExListManageClassified.setVisibility(View.GONE);
                return;
            } else {
                stopSppiner();

                ((TextView) findViewById(R.id.no_result_found))
                        .setVisibility(View.GONE);
                mExListManageClassified.setVisibility(View.VISIBLE);
                // totalPages rounds up at ten per page, so 25 records gives 2 + 1 = 3 pages and 20
                // gives exactly 2.
                totalRecord = myAdResposes.getResults()
                        .getTotal_Records_Found();
                pagesCount = myAdResposes.getResults().getPagesCount();
                // ten ads per page
                totalPages = totalRecord / 10
                        + (totalRecord % 10 > 0 ? 1 : 0);
                // A new first page starts with nothing selected, so both bulk buttons stay
                // disabled until a selection is made.
                mSelectAllCheck.setChecked(false);
                mdeleteBtn.setEnabled(false);
                mStopBtn.setEnabled(false);
                classifiedList = myAdResposes.getResults().getRecord();
                adapter = new FindItManageMyClassifiedExpandableListAdapter(FindItManageMyClassifiedActivity.this, classifiedList, FindItManageMyClassifiedActivity.this);
                mExListManageClassified.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        } else if (pMsg.arg2 == 140) {
            if (pMsg.arg1 == 1) {
                showInfoDialog((String) pMsg.obj);
                stopSppiner();
            } else {
                // Next-page reply. On an errorCode of 1, the existing rows are redrawn unchanged.
                myAdResposes = (MyAdsResponse) pMsg.obj;
                if (myAdResposes.getResults().getErrorCode() == 1) {
                    stopSppiner();
                    adapter = new FindItManageMyClassifiedExpandableListAdapter(FindItManageMyClassifiedActivity.this, classifiedList, FindItManageMyClassifiedActivity.this);
                    mExListManageClassified.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    return;
                } else {
                    stopSppiner();
                    ((TextView) findViewById(R.id.no_result_found))
                            .setVisibility(View.GONE);
                    mExListManageClassified.setVisibility(View.VISIBLE);
                    totalRecord = myAdResposes.getResults()
                            .getTotal_Records_Found();
                    pagesCount = myAdResposes.getResults().getPagesCount();
                    // Lets the scroll listener ask for the page after this one.
                    isFirsthit = true;
                    List<Classified_Base> tempList = myAdResposes.getResults().getRecord();
                    // Appends to the list the current adapter already holds, so
                    // notifyDataSetChanged is enough and scroll position is kept.
                    classifiedList.addAll(tempList);
                    adapter.notifyDataSetChanged();
                }

            }
        }
        // The base class also receives every message after this screen's own handling.
        super.updateUI(pMsg);
    }

    /**
     * Row button callback: "edit" opens the post-ads screen with the row's classified id. Stop,
     * start, delete and repost only record the type and row and ask for confirmation. "active"
     * does nothing.
     */
    @Override
    public void onListButtonClick(int pos, String type) {
        isButtonTapped = type;
        position = pos;
        if (type.equals("edit")) {
            Intent myInt = new Intent(FindItManageMyClassifiedActivity.this,
                    FindItPostAdsActivity.class);
            myInt.putExtra("ADID", classifiedList.get(pos).getClassifiedId());
            startActivity(myInt);
        } else if (type.equals("active")) {

        } else if (type.equals("stop")) {
            showConfirmationDialog(20, "Are you sure you want to stop selected Ad(s)?");

        } else if (type.equals("start")) {
            showConfirmationDialog(20, "Are you sure you want to start selected Ad(s)?");
        } else if (type.equals("delete")) {
            showConfirmationDialog(20, "Are you sure you want to delete selected Ad(s)?");
        } else if (type.equals("repost")) {
            showConfirmationDialog(20, "Are you sure you want to repost selected Ad(s)?");
        }
    }

    @Override
    public void onPositiveDialogButton(int pDialogId) {
        // Maps the remembered row action to its event: stop 131, start 133, delete 132, repost
        // 134. The request covers that single row only.
        switch (pDialogId) {
            case 20: {
                if (isButtonTapped.equals("stop")) {
                    commonRequest(131, false, position);
                } else if (isButtonTapped.equals("start")) {
                    commonRequest(133, false, position);
                } else if (isButtonTapped.equals("delete")) {
                    commonRequest(132, false, position);
                } else if (isButtonTapped.equals("repost")) {
                    commonRequest(134, false, position);
                }
            }
            break;
        }
        super.onPositiveDialogButton(pDialogId);
    }

    /**
     * Builds the id list from one row at pos, or from every loaded row when isAll is true, in
     * which case pos is ignored. Rows from pages not yet scrolled in are not included. The reply
     * returns through setScreenData under the given event.
     */
    private void commonRequest(int event, boolean isAll, int pos) {
        ClassifiedGenricController clController = new ClassifiedGenricController(
                FindItManageMyClassifiedActivity.this, event);
        startSppiner();
        AdlistRequest adRequest = new AdlistRequest();
        ArrayList<String> strinList = new ArrayList<String>();
        if (!isAll) {
            strinList.add(classifiedList.get(pos).getClassifiedId());
        } else {
            for (Classified_Base cl : classifiedList) {
                strinList.add(cl.getClassifiedId());
            }
        }
        adRequest.setClassifiedIds(strinList);

        // The user id is set for every request; social-login users also get the provider fields
        // added.
        adRequest.setUid(mStore.getUserID());

        if (StringUtil.isNullOrEmpty(mStore.getProvider())) {
            adRequest.setUid(mStore.getUserID());
        } else {
            adRequest.setProvider_uid(mStore.getGigyaProviderID());
            adRequest.setSocial_uid(mStore.getSocialUID());
            adRequest.setProvider(mStore.getProvider());
        }

        clController.requestService(adRequest);
    }

    /**
     * Keeps the select-all checkbox and bulk buttons in step with the row selection. True turns
     * select-all on and applies the status rules. False clears both flags, unchecks the box and
     * disables both buttons.
     */
    public void textChange(boolean ischange) {
        Log.i("devtag", "ontextchange" + ischange);
        if (ischange) {
            isAllChecked = true;
        } else {
            isAllChecked = false;
            isDeleteAllPressed = false;
        }
        if (isAllChecked) {
            mSelectAllCheck.setChecked(true);
            setButtonSelections();
        } else {
            mdeleteBtn.setEnabled(false);
            mStopBtn.setEnabled(false);
            mSelectAllCheck.setChecked(false);
        }
    }

}
