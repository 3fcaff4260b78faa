/*
 * Presents the NoticeItem list to an ExpandableListView: each notice is a group showing title and
 * date, with exactly one child showing its content. Rows come from the platform's two-line and
 * one-line list layouts and are reused through convertView. NoticeFragment swaps in a new items
 * list and calls notifyDataSetChanged to refresh.
 */
package com.torletro.videoaddesigner.notice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** The notices as list groups (title and date), each with its text as the one child row. */
public class NoticeItemAdapter extends BaseExpandableListAdapter {
    /**
     * Replaced as a whole by NoticeFragment.setItems; starts empty, so every count is zero before
     * the first update.
     */
    public ArrayList<NoticeFragment.NoticeItem> items = new ArrayList<>();

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each notice has exactly one child, its content, even when content is null.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).content;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions and hasStableIds is false, so they shift whenever the list is
        // replaced.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row already has its text1 and text2 views, so it is refilled instead of
        // inflated again.
        View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_expandable_list_item_2, parent, false);
        NoticeFragment.NoticeItem item = items.get(groupPosition);
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.title);
        ((TextView) view.findViewById(android.R.id.text2)).setText(item.date);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(items.get(groupPosition).content);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable for the list's child click listener to fire.
        return true;
    }
}
