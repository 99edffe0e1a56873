/*
 * Backs an expandable filter list with plain strings: each group is a category name and its
 * children are the values listed under it. The map constructor copies the map's entries into two
 * parallel lists, one of names and one of value lists, so the same index refers to one category in
 * both. Every getter reads those two lists. The Category-list constructor only stores its
 * argument, so an adapter built with it reports no groups. Group headers toggle expansion through
 * the list passed in, and onGroupExpanded collapses the group that was expanded before.
 */
package com.pelvarel.maxisgetit.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.utils.Category;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is responsible for the filters of local
 */
public class FindItFilterListAdapter extends BaseExpandableListAdapter {

    private HashMap<String, ArrayList<String>> valueList;
    /**
     * Parallel to childNameList: index i here holds the name of the category whose values sit at
     * index i there.
     */
    private ArrayList<String> categoryNameList = new ArrayList<String>();
    private ArrayList<ArrayList<String>> childNameList = new ArrayList<ArrayList<String>>();
    private ArrayList<Category> mParent;
    private Context mContext;
    private LayoutInflater inflater;
    private ExpandableListView accordion;
    /**
     * Starts at 0, so expanding any other group for the first time also collapses group 0.
     */
    public int lastExpandedGroupPosition;
    private int lastExpandedPosition = -1;

	public FindItFilterListAdapter(Context c, HashMap<String, ArrayList<String>> valueList, ExpandableListView exlv) {
        super();

        this.valueList = valueList;
        this.mContext = c;
        inflater = LayoutInflater.from(mContext);
        this.accordion = exlv;
        // Group order follows the map's iteration order. A HashMap does not sort, so the groups
        // need not appear alphabetically.
        for(Map.Entry<String, ArrayList<String>> entry : valueList.entrySet()){
        	categoryNameList.add(entry.getKey());
        	childNameList.add(entry.getValue());
        }
	}

	/**
	 * Stores only the category list and leaves the name lists empty, so getGroupCount returns 0
	 * for an adapter built this way.
	 */
	public FindItFilterListAdapter(Context c, ArrayList<Category> parent, ExpandableListView exlv) {
        super();

        this.mParent = parent;
        this.mContext = c;
        inflater = LayoutInflater.from(mContext);
        this.accordion = exlv;
    }

    @Override
    public int getGroupCount() {
        return this.categoryNameList.size();
       
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        return this.childNameList.get(groupPosition).size();
        
    }

    @Override
    public Object getGroup(int groupPosition) {

       return this.categoryNameList.get(groupPosition);
       
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

            return this.childNameList.get(groupPosition).get(childPosition);
       
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions inside their group, so they repeat across groups.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        View headerView = convertView;

        // inflate the header view with the layout for accordion header if null
        if (headerView == null) {
            headerView = inflater.inflate(R.layout.findit_filter_header_list,parent, false);
        }

        // set the tag on the header view to the group name
        headerView.setTag(getGroup(groupPosition).toString());
                TextView textViewFilterName = (TextView) headerView
                        .findViewById(R.id.tv_filter_name);
                textViewFilterName.setText(getGroup(groupPosition).toString());

        // add click handling to the collapse/expand icon
        final int gPosition = groupPosition;

        final ImageView image = (ImageView) headerView
                .findViewById(R.id.iv_filter_collapse);
        // The icon is kept non-focusable so it does not take focus from the header row. Its click
        // toggles the group captured when the header was bound.
        image.setFocusable(false);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image.setFocusable(true);
                if (accordion.isGroupExpanded(gPosition))
                    accordion.collapseGroup(gPosition);
                else
                    accordion.expandGroup(gPosition);
            }
        });

        // The icon is reset on each bind because headers are recycled.
        if (isExpanded) {
            image.setImageResource(R.drawable.minus_img);
        } else {
            image.setImageResource(R.drawable.plus_img);
        }

        return headerView;

    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        View childView = convertView;

        if (childView == null) {
            childView = inflater.inflate(R.layout.findit_filter_list_item_child, parent, false);
        }

        CheckedTextView checkedView = (CheckedTextView) childView
                .findViewById(R.id.list_item_text_child);
        // Child rows only get their text here; the checked state of the CheckedTextView is left
        // untouched.
        checkedView.setText(childNameList.get(groupPosition).get(childPosition));

        return childView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void onGroupExpanded(int groupPosition) {
        // The last expanded group is collapsed before the new one is recorded, so only one stays
        // open. For example, expanding 2 after 4 collapses 4.
        if (groupPosition != lastExpandedGroupPosition) {
            accordion.collapseGroup(lastExpandedGroupPosition);
        }
        super.onGroupExpanded(groupPosition);
        lastExpandedGroupPosition = groupPosition;
    }

}
