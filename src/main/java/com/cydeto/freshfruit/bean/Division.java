/*
 * One province choice: an id, a name and a tick flag. Only the tick can change after construction.
 */
package com.cydeto.freshfruit.bean;

/**
 * 省份 (GET_ALL_PROVINCE: code, name), ticked in DivisionSelectionActivity
 */
public class Division {
	private String id;
	private String name;
	private boolean select;

	public Division(String id, String name, boolean select) {
		this.id = id;
		this.name = name;
		this.select = select;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isSelect() {
		return select;
	}

	/**
	 * The selection screen flips this flag in place, and the caller reads it back from its list.
	 */
	public void setSelect(boolean select) {
		this.select = select;
	}
}
