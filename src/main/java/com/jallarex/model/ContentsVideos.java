/*
 * Groups a list of Videos with one Description in two public, mutable fields.
 */
package com.jallarex.model;

import java.util.ArrayList;

public class ContentsVideos {
	public ArrayList<Videos> arrListVideos;
	public Description description;
}
