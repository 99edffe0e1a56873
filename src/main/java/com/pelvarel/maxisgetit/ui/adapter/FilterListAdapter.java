/*
 * Binds a list of selector objects to an expandable list, with one group per selector labelled by
 * its display name and one child row per value in its selector list. Each child row holds both a
 * check box and a radio button, and the selector's control type decides which one is shown. Clicks
 * write the choice straight into the shared Value objects and then invalidate the list, so every
 * row is redrawn from that state. Group headers toggle expansion through the list passed in, and
 * onGroupExpanded collapses the previously expanded group. getSelector hands back the same list
 * the click handlers change, so callers read the user's choices from it.
 */
package com.pelvarel.maxisgetit.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelvarel.maxisgetit.R;
import com.pelvarel.maxisgetit.dao.SelectorDAO;
import com.pelvarel.maxisgetit.dao.Value;

import java.util.ArrayList;

/**
 * This class is responsible for the filters of local
 */
public class FilterListAdapter extends BaseExpandableListAdapter {

    /**
     * Backing data, held by reference; the child click handlers change the selected flag of its
     * Value objects in place.
     */
    private ArrayList<SelectorDAO> selectors;
    private ExpandableListView accordion;
    private LayoutInflater inflater;
    /**
     * Position of the group expanded last. It starts at 0, so the first expansion of any other
     * group also collapses group 0.
     */
    public int lastExpandedGroupPosition;

    /**
     * The list view is kept so the header icons and onGroupExpanded can expand and collapse groups
     * directly.
     */
    public FilterListAdapter(Context c, ArrayList<SelectorDAO> selectors,
                             ExpandableListView exlv) {
        super();

        this.selectors = selectors;
        this.accordion = exlv;
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getGroupCount() {


        return this.selectors.size();

    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // The child count is the size of the selector's value list, so a selector with an empty
        // list shows a header with no rows.
        return this.selectors.get(groupPosition).getSeletor().size();

    }

    @Override
    public Object getGroup(int groupPosition) {

        return this.selectors.get(groupPosition).getDisplayName();

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return this.selectors.get(groupPosition).getSeletor()
                .get(childPosition);

    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so child ids repeat across groups; for example, the first child
        // of every group has id 0.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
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
            headerView = inflater.inflate(R.layout.findit_filter_header_list,
                    parent, false);
        }

        // set the tag on the header view to the group name
        try {
            // The display name is read twice, once for the tag and once for the title. A null name
            // or a missing title view is caught and only logged, which leaves the header
            // unlabelled.
            headerView.setTag(getGroup(groupPosition).toString());
            TextView textViewFilterName = (TextView) headerView
                    .findViewById(R.id.tv_filter_name);
            textViewFilterName.setText(getGroup(groupPosition).toString());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // add click handling to the collapse/expand icon
        final int gPosition = groupPosition;

        final ImageView image = (ImageView) headerView
                .findViewById(R.id.iv_filter_collapse);
        // The icon is kept non-focusable so it does not take focus from the row. Its click handler
        // toggles the group whose position was captured when this header was bound.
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

        // Minus marks an expanded group and plus a collapsed one. The icon is reset on every bind
        // because header views are recycled.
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
            childView = inflater.inflate(
                    R.layout.settings_list_item_child, parent, false);
        }

        // The control type comes from the group's selector and picks which widget is shown below.
        int selectionControl = selectors.get(groupPosition).getControlType();

        final CheckBox checkBox = (CheckBox) childView.findViewById(R.id.list_item_text_child);
        final RadioButton radioText = (RadioButton) childView.findViewById(R.id.list_radio_item_text_child);
        // Group 0 gets a radio button that ignores clicks and no listeners. Other groups get
        // listeners that find their row by decoding the widget's tag.
        if (groupPosition == 0) {
            radioText.setClickable(false);

        } else {
            radioText.setClickable(true);
            // This checked state is provisional; the selected-flag step further down sets the
            // final state for both widgets.
            checkBox.setChecked(true);
            radioText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View viewButton) {
                    // The tag has the form "group-child", so "2-5" gives group 2 and child 5, and
                    // the listener finds the Value without capturing positions.
                    String data[] = ((String) viewButton.getTag()).split("-");
                    int groupData = Integer.parseInt(data[0]);
                    int childData = Integer.parseInt(data[1]);
                    // This gives single choice: every value in the group is cleared first, then
                    // only the clicked one is marked. Clicking child 5 of group 2 leaves child 5
                    // as that group's only selected value.
                    for (Value valueTemp : selectors.get(groupData).getSeletor()) {
                        valueTemp.setSelected(false);
                    }
                    selectors.get(groupData).getSeletor().get(childData).setSelected(true);
                    // Invalidating makes the list rebuild its rows, so the radio buttons of the
                    // other children show the cleared state.
                    notifyDataSetInvalidated();
                }
            });
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View viewButton) {
                    String data[] = ((String) viewButton.getTag()).split("-");
                    int groupData = Integer.parseInt(data[0]);
                    int childData = Integer.parseInt(data[1]);
                    // The check box has already toggled by the time the click arrives, so its new
                    // state is copied into the value's flag.
                    CheckBox check = (CheckBox) viewButton;
                    if (check.isChecked()) {
                        selectors.get(groupData).getSeletor().get(childData).setSelected(true);
                    } else {
                        selectors.get(groupData).getSeletor().get(childData).setSelected(false);
                    }
                    notifyDataSetInvalidated();
                }
            });
        }
        // The Value for this row supplies the text, tag and flag for whichever widget is shown.
        Value value = (Value) selectors.get(groupPosition).getSeletor().get(childPosition);

        // control types 2 and 4 allow multiple selection, others a single one
        if (selectionControl == 2 || selectionControl == 4) {
            radioText.setVisibility(View.GONE);
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setText(value.getValue());
            checkBox.setTag(groupPosition + "-" + childPosition);
        } else {
            checkBox.setVisibility(View.GONE);
            radioText.setVisibility(View.VISIBLE);
            // Radio-button groups also put the whole list into single-choice mode.
            accordion.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            radioText.setText(value.getValue());
            radioText.setTag(groupPosition + "-" + childPosition);
        }
        // Both widgets mirror the selected flag, so a recycled row never keeps the state of the
        // row it showed before.
        if (value.isSelected()) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        if (value.isSelected()) {
            radioText.setChecked(true);
        } else {
            radioText.setChecked(false);
        }

        return childView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * A different group collapses the last one before the new position is recorded. For example,
     * expanding 3 after 1 collapses 1 and then stores 3.
     */
    public void onGroupExpanded(int groupPosition) {
        if (groupPosition != lastExpandedGroupPosition) {
            accordion.collapseGroup(lastExpandedGroupPosition);
        }
        super.onGroupExpanded(groupPosition);
        lastExpandedGroupPosition = groupPosition;
    }

    /**
     * Returns the live list, including the selected flags set by the click handlers.
     */
    public ArrayList<SelectorDAO> getSelector() {
        return selectors;
    }
}
