/*
 * Binds each Classified_Base in a shared list to a row that shows its title, its status, a
 * checkbox labelled with its unique id, and action buttons whose visibility depends on the status
 * string. Every row button uses the adapter itself as its click listener. onClick reads the row
 * position from the button's tag and passes it, with an action word, to the AdsListClickListner.
 * Checkbox changes are stored on the item, update the count field, and tell the hosting
 * FindItManageMyClassifiedActivity through textChange whether every item is now checked. The
 * static isDeleteAllPressed flag on that activity decides whether count changes and which header
 * text is sent.
 */
package com.pelvarel.maxisgetit.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.Classified_Base;
import com.pelvarel.maxisgetit.ui.activities.AdsListClickListner;
import com.pelvarel.maxisgetit.ui.activities.FindItFavouriteListActivity;
import com.pelvarel.maxisgetit.ui.activities.myaccount.FindItManageMyClassifiedActivity;

import java.util.List;

/**
 * Each list item becomes one row, and getView is the only place rows are built or rebound.
 */
public class FindItManageMyClassifiedExpandableListAdapter extends BaseAdapter implements OnClickListener {

    Context mContext;
    /**
     * The caller's list is kept by reference, so the checked flags set here are written into the
     * caller's own items.
     */
    List<Classified_Base> mDataList;
    private LayoutInflater inflater;
    /**
     * Receives each button click as a row position plus one of "start", "edit", "stop", "delete"
     * or "repost".
     */
    AdsListClickListner myAdsListClickListner;

    public FindItManageMyClassifiedExpandableListAdapter(Context context,
            List<Classified_Base> pDataList, AdsListClickListner myAdsinterface) {
        mContext = context;
        mDataList = pDataList;
        inflater = LayoutInflater.from(mContext);
        myAdsListClickListner = myAdsinterface;

    }

    /**
     * The Integer position comes from the tag set in getView, so a click always refers to the row
     * the view was last bound to. Clicks from the checkbox or the active/inactive button match no
     * case and are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_start_btn:
            myAdsListClickListner.onListButtonClick((Integer) v.getTag(), "start");
            break;
        case R.id.tv_edit_btn:
            myAdsListClickListner.onListButtonClick((Integer) v.getTag(), "edit");
            break;
        case R.id.tv_stop_btn:
            myAdsListClickListner.onListButtonClick((Integer) v.getTag(), "stop");
            break;
        case R.id.tv_delete_btn:
            myAdsListClickListner.onListButtonClick((Integer) v.getTag(), "delete");
            break;
        case R.id.tv_repost_btn:
            myAdsListClickListner.onListButtonClick((Integer) v.getTag(), "repost");
            break;
        default:
            break;
        }

    }

    /**
     * One row per list item.
     */
    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Check taps minus uncheck taps made while isDeleteAllPressed is false. Nothing in this
     * adapter reads it or resets it.
     */
    int count;

    /**
     * Inflates the row and caches its views only when there is no recycled view to reuse. It then
     * resets the texts, button visibility, tags and listeners on every call, because a recycled
     * row still holds the state of whichever item it showed before.
     */
    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        ViewHolderChild childHolder = null;
        View view = convertView;
        if (view == null) {

            view = (View) inflater.inflate(
                    R.layout.findit_manage_my_classified_child_item, null, false);
            childHolder = new ViewHolderChild();
            childHolder.checkBox = (CheckBox) view.findViewById(R.id.checkBox1);
            childHolder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
            childHolder.tvStatus = (TextView) view.findViewById(R.id.tv_status);
            childHolder.tvEditBtn = (TextView) view.findViewById(R.id.tv_edit_btn);
            childHolder.tvActiveInactiveBtn = (TextView) view.findViewById(R.id.tv_active_btn);
            childHolder.tvStopBtn = (TextView) view.findViewById(R.id.tv_stop_btn);
            childHolder.tvDeleteBtn = (TextView) view.findViewById(R.id.tv_delete_btn);
            childHolder.tvRepostBtn = (TextView) view.findViewById(R.id.tv_repost_btn);
            childHolder.tvStartBtn = (TextView) view.findViewById(R.id.tv_start_btn);
            // The holder is kept in the view's tag, so a recycled row skips the findViewById
            // lookups.
            view.setTag(childHolder);

        } else {
            childHolder = (ViewHolderChild) view.getTag();

        }
        childHolder.tvTitle.setText(mDataList.get(pos).getTitle());
        // The two leading spaces separate the id text from the box.
        childHolder.checkBox.setText("  " + mDataList.get(pos).getUniqueId());
        childHolder.tvStatus.setText(mDataList.get(pos).getCurrentStatus());
        // getCurrentStatus must not be null, or equals throws. The edit and delete separators are
        // reset first; a status that matches no branch keeps the other visibility the recycled
        // view had before.
        view.findViewById(R.id.editv).setVisibility(View.VISIBLE);
        view.findViewById(R.id.deletev).setVisibility(View.VISIBLE);
        // For an active item, edit, stop and delete show and start, repost and active/inactive are
        // hidden. The stop separator is first hidden and then shown, so it ends up visible.
        if (mDataList.get(pos).getCurrentStatus().equals("active")) {

            childHolder.tvEditBtn.setVisibility(View.VISIBLE);
            childHolder.tvStartBtn.setVisibility(View.GONE);

            view.findViewById(R.id.startv).setVisibility(View.GONE);
            view.findViewById(R.id.activv).setVisibility(View.GONE);
            view.findViewById(R.id.stopv).setVisibility(View.GONE);
            childHolder.tvActiveInactiveBtn.setVisibility(View.GONE);

            childHolder.tvStopBtn.setVisibility(View.VISIBLE);
            view.findViewById(R.id.stopv).setVisibility(View.VISIBLE);
            childHolder.tvDeleteBtn.setVisibility(View.VISIBLE);
            childHolder.tvRepostBtn.setVisibility(View.GONE);
            view.findViewById(R.id.activv).setVisibility(View.GONE);

        } else if (mDataList.get(pos).getCurrentStatus().equals("pending")
                || mDataList.get(pos).getCurrentStatus().equals("moderate")) {

            // For pending or moderate items only edit and delete remain. The start, active and
            // stop separators are hidden.
            childHolder.tvEditBtn.setVisibility(View.VISIBLE);
            childHolder.tvStartBtn.setVisibility(View.GONE);

            view.findViewById(R.id.startv).setVisibility(View.GONE);
            childHolder.tvActiveInactiveBtn.setVisibility(View.GONE);
            view.findViewById(R.id.activv).setVisibility(View.GONE);
            childHolder.tvStopBtn.setVisibility(View.GONE);
            view.findViewById(R.id.stopv).setVisibility(View.GONE);
            childHolder.tvDeleteBtn.setVisibility(View.VISIBLE);
            childHolder.tvRepostBtn.setVisibility(View.GONE);

        } else if (mDataList.get(pos).getCurrentStatus().equals("reject")) {
            // A rejected item ends with the same buttons and separators as a pending one.
            childHolder.tvEditBtn.setVisibility(View.VISIBLE);
            childHolder.tvStartBtn.setVisibility(View.GONE);
            childHolder.tvStopBtn.setVisibility(View.GONE);
            childHolder.tvActiveInactiveBtn.setVisibility(View.GONE);
            view.findViewById(R.id.startv).setVisibility(View.GONE);
            view.findViewById(R.id.activv).setVisibility(View.GONE);
            view.findViewById(R.id.stopv).setVisibility(View.GONE);
            childHolder.tvDeleteBtn.setVisibility(View.VISIBLE);
            childHolder.tvRepostBtn.setVisibility(View.GONE);
        } else if (mDataList.get(pos).getCurrentStatus().equals("expired")) {
            // An expired item shows only repost. This is the only branch that hides the edit and
            // delete separators after the reset above.
            childHolder.tvEditBtn.setVisibility(View.GONE);
            childHolder.tvStartBtn.setVisibility(View.GONE);
            childHolder.tvActiveInactiveBtn.setVisibility(View.GONE);
            childHolder.tvStopBtn.setVisibility(View.GONE);
            childHolder.tvDeleteBtn.setVisibility(View.GONE);
            view.findViewById(R.id.startv).setVisibility(View.GONE);
            view.findViewById(R.id.activv).setVisibility(View.GONE);
            view.findViewById(R.id.stopv).setVisibility(View.GONE);
            view.findViewById(R.id.editv).setVisibility(View.GONE);
            view.findViewById(R.id.deletev).setVisibility(View.GONE);
            childHolder.tvRepostBtn.setVisibility(View.VISIBLE);
        } else if (mDataList.get(pos).getCurrentStatus().equals("stop")
                || mDataList.get(pos).getCurrentStatus().equals("approved")) {
            // For stop or approved items, edit and start show. The delete separator is hidden and
            // the edit separator stays visible from the reset.
            childHolder.tvEditBtn.setVisibility(View.VISIBLE);
            childHolder.tvStartBtn.setVisibility(View.VISIBLE);
            childHolder.tvActiveInactiveBtn.setVisibility(View.GONE);
            childHolder.tvStopBtn.setVisibility(View.GONE);
            childHolder.tvDeleteBtn.setVisibility(View.GONE);
            childHolder.tvRepostBtn.setVisibility(View.GONE);
            view.findViewById(R.id.startv).setVisibility(View.GONE);
            view.findViewById(R.id.activv).setVisibility(View.GONE);
            view.findViewById(R.id.stopv).setVisibility(View.GONE);
            view.findViewById(R.id.deletev).setVisibility(View.GONE);
        }

        // Tags are rewritten on every bind, because a recycled button would otherwise report the
        // position of the row it served before.
        childHolder.tvStopBtn.setTag(pos);
        childHolder.tvDeleteBtn.setTag(pos);
        childHolder.tvEditBtn.setTag(pos);
        childHolder.tvActiveInactiveBtn.setTag(pos);
        childHolder.tvRepostBtn.setTag(pos);
        childHolder.tvStartBtn.setTag(pos);
        // The checkbox also gets the click listener, but onClick ignores its id. Check changes are
        // handled by the OnCheckedChangeListener below.
        childHolder.checkBox.setOnClickListener(this);
        childHolder.tvEditBtn.setOnClickListener(this);
        childHolder.tvActiveInactiveBtn.setOnClickListener(this);
        childHolder.tvStopBtn.setOnClickListener(this);

        childHolder.tvDeleteBtn.setOnClickListener(this);
        childHolder.tvRepostBtn.setOnClickListener(this);
        childHolder.tvStartBtn.setOnClickListener(this);

        // The stored state is restored with no listener attached, so binding a recycled checkbox
        // does not fire it; count and the header text change on user taps only.
        childHolder.checkBox.setOnCheckedChangeListener(null);
        childHolder.checkBox.setChecked(mDataList.get(pos).isChecked());
        // A new listener is attached on each bind and captures this call's final pos, replacing
        // the one left by the row's earlier item.
        childHolder.checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // count only changes while FindItManageMyClassifiedActivity.isDeleteAllPressed is
                // false. The next check reads the same flag.
                if (!FindItManageMyClassifiedActivity.isDeleteAllPressed) {
                    if (isChecked) {
                        count += 1;
                    } else {
                        count -= 1;
                    }
                }
                // The checked state is stored on the item, not the view, so it survives row
                // recycling and is restored by the setChecked call above.
                mDataList.get(pos).setChecked(isChecked);

                // Example with three items, two already checked: checking the third makes the loop
                // find all three checked and send textChange(true). Unchecking any item then sends
                // textChange(false).
                if (!FindItManageMyClassifiedActivity.isDeleteAllPressed) {
                    // true only when every item in the list is checked
                    boolean ischecked = false;
                    // Stops at the first unchecked item. With an empty list the loop never runs
                    // and ischecked stays false, but an empty list has no row to fire this.
                    for (Classified_Base compdes : mDataList) {
                        if (compdes.isChecked()) {
                            ischecked = true;
                        } else {
                            ischecked = false;
                            break;
                        }
                    }
                    // This cast requires mContext to be a FindItManageMyClassifiedActivity. With
                    // any other context it throws ClassCastException on the first checkbox change.
                    if (ischecked) {
                        ((FindItManageMyClassifiedActivity) mContext).textChange(true);
                    } else {
                        ((FindItManageMyClassifiedActivity) mContext).textChange(false);
                    }

                } else {

                    ((FindItManageMyClassifiedActivity) mContext).textChange(false);

                }

            }
        });

        // The same view object is returned whether it was newly inflated or recycled.
        return view;
    }

    /**
     * Caches one row's child views. It is an inner class, so each instance holds a reference to
     * its adapter.
     */
    class ViewHolderChild {
        private TextView tvTitle;
        private CheckBox checkBox;
        private TextView tvStatus;
        private TextView tvEditBtn;

        private TextView tvStopBtn;
        private TextView tvStartBtn;
        private TextView tvDeleteBtn;
        private TextView tvRepostBtn;
        private TextView tvActiveInactiveBtn;

    }
}
