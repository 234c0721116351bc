/*
 * Holds three public string fields, Folder, Name and Path, and has no methods.
 */
package com.jallarex.model;

public class MyFiles {
	public String Folder;
	public String Name;
	public String Path;
}
