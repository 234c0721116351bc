/*
 * Sets the fixed sort and status option lists. The filter screens list them in this array order,
 * so reordering the arrays reorders the rows.
 */
package com.jallarex.util;

import com.jallarex.config.AppConfig;

public class AppUtils {
	/**
	 * Fills the sort and status options that the filter screens list.
	 */
	public static void init() {
		AppConfig.sortOptions = new String[] { "Latest", "Most viewed", "Top rated", "Name" };
		AppConfig.statusOptions = new String[] { "All", "Ongoing", "Completed" };
	}
}
