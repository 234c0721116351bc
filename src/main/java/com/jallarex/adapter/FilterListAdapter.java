/*
 * Feeds a SparseArray of FilterGroup to an ExpandableListView. Every count and row lookup goes
 * through getGroup, so positions follow the array's index order. Each row is a built-in Android
 * text layout whose text1 view gets its text from one shared helper, which inflates the layout or
 * reuses a recycled row. The array is kept, not copied, so later edits to it or to a group's items
 * show only after notifyDataSetChanged.
 */
package com.jallarex.adapter;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

/**
 * Shows each filter group's name and, under it, the group's items, in the order of the
 * SparseArray's keys.
 */
public class FilterListAdapter extends BaseExpandableListAdapter {
	private final Activity activity;
	private final SparseArray<FilterGroup> groups;

	public FilterListAdapter(Activity activity, SparseArray<FilterGroup> groups) {
		this.activity = activity;
		this.groups = groups;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return getGroup(groupPosition).items.size();
	}

	@Override
	public FilterGroup getGroup(int groupPosition) {
		// Position is an index into the SparseArray, not a key: with keys 5 and 2, position 0 is
		// key 2, because SparseArray keeps its keys sorted.
		return groups.valueAt(groupPosition);
	}

	@Override
	public String getChild(int groupPosition, int childPosition) {
		return getGroup(groupPosition).items.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they do not follow a group or item when it moves.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return textView(android.R.layout.simple_expandable_list_item_1, getGroup(groupPosition).name,
				convertView, parent);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		return textView(android.R.layout.simple_list_item_1, getChild(groupPosition, childPosition),
				convertView, parent);
	}

	private View textView(int layout, String text, View convertView, ViewGroup parent) {
		// A recycled row already holds the layout's text1 view, so only its text changes.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(layout, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(text);
		return convertView;
	}
}
