/*
 * Holds a group's display name and its live item list, which FilterListAdapter reads directly each
 * time it builds the group's rows.
 */
package com.jallarex.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One expandable group of the filter list: its name and the options under it.
 */
public class FilterGroup {
	public String name;
	public final List<String> items = new ArrayList<String>();

	public FilterGroup(String name) {
		this.name = name;
	}
}
