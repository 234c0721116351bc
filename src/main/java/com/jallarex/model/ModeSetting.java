/*
 * Pairs a mode name with an on/off flag. Both are set at construction and can be changed later
 * through setters.
 */
package com.jallarex.model;

public class ModeSetting {
	String nameMode;
	boolean mode;

	public ModeSetting(String nameMode, boolean mode) {
		super();
		this.nameMode = nameMode;
		this.mode = mode;
	}

	public String getNameMode() {
		return nameMode;
	}

	public void setNameMode(String nameMode) {
		this.nameMode = nameMode;
	}

	public boolean isMode() {
		return mode;
	}

	public void setMode(boolean mode) {
		this.mode = mode;
	}

	
}
