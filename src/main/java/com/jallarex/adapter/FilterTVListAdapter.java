/*
 * Adds nothing to FilterListAdapter, so the TV list's groups, rows and ids behave exactly as the
 * movie list's do.
 */
package com.jallarex.adapter;

import android.app.Activity;
import android.util.SparseArray;

/**
 * The TV shows screen's list: the same groups and rows as FilterListAdapter.
 */
public class FilterTVListAdapter extends FilterListAdapter {
	public FilterTVListAdapter(Activity activity, SparseArray<FilterGroup> groups) {
		super(activity, groups);
	}
}
