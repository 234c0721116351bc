/*
 * Holds a video entry as four strings, ID, Name, Image and Video, which are set together by the
 * only constructor and can be changed later through setters.
 */
package com.jallarex.model;

public class Videos {
	String ID;
	String Name;
	String Image;
	String Video;
	

	/**
	 * Values are stored as passed, without checks, so any of them may be null.
	 */
	public Videos(String id, String Name, String Image, String Video) {
		super();
		this.ID = id;
		this.Name = Name;
		this.Image = Image;
		this.Video = Video;
		
	}

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String Name) {
		this.Name = Name;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String Image) {
		this.Image = Image;
	}

	public String getVideo() {
		return Video;
	}

	public void setVideo(String Video) {
		this.Video = Video;
	}

	

}
