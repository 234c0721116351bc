/*
 * Holds four strings, ID, NameCata, NameEspi and Path, as public fields that also have getters and
 * setters, so callers can read them either way.
 */
package com.jallarex.model;

public class MyFile {
	public String ID;
	public String NameCata;
	public String NameEspi;
	public String Path;

	public MyFile() {

	}

	/**
	 * The empty constructor leaves all four fields null. This one fills them in the order id,
	 * NameCata, NameEspi, Path.
	 */
	public MyFile(String id, String NameCata, String NameEspi, String Path) {
		super();
		this.ID = id;
		this.NameCata = NameCata;
		this.NameEspi = NameEspi;
		this.Path = Path;

	}

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getNameCata() {
		return NameCata;
	}

	public void setNameCata(String NameCata) {
		this.NameCata = NameCata;
	}

	public String getNameEspi() {
		return NameEspi;
	}

	public void setNameEspi(String NameEspi) {
		this.NameEspi = NameEspi;
	}

	public String getPath() {
		return Path;
	}

	public void setPath(String Path) {
		this.Path = Path;
	}

}
