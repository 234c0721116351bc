/*
 * Holds six string fields for a category entry, ID, Name, Image, OpView, Block18 and Type, which
 * are read and written through getters and setters. The empty constructor leaves every field null,
 * and the six-argument one sets them all at once.
 */
package com.jallarex.model;

public class Category {
	String ID;
	String Name;
	String Image;
	String OpView;
	String Block18;
	String Type;

	public Category() {

	}

	/**
	 * Arguments are stored in the order given, without checks, so null values are kept as passed.
	 */
	public Category(String id, String Name, String Image, String Opview, String Block18, String Type) {
		super();
		this.ID = id;
		this.Name = Name;
		this.Image = Image;
		this.OpView = Opview;
		this.Block18 = Block18;
		this.Type = Type;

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

	public String getOpView() {
		return OpView;
	}

	public void setOpView(String OpView) {
		this.OpView = OpView;
	}

	public String getBlock18() {
		return Block18;
	}

	public void setBlock18(String Block18) {
		this.Block18 = Block18;
	}

	public String getType() {
		return Type;
	}

	public void setType(String Type) {
		this.Type = Type;
	}
}
