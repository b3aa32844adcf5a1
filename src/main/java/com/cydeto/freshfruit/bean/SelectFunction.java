/*
 * Holds one effect, an id and a name, with a select flag that the screen flips as the user ticks
 * it.
 */
package com.cydeto.freshfruit.bean;

/**
 * 中医功效 (GET_FUNCTION: id, effectName), ticked in SelectFunctionActivity
 */
public class SelectFunction {
	private String id;
	private String name;
	/**
	 * The only mutable field; setSelect changes it in place.
	 */
	private boolean select;

	public SelectFunction(String id, String name, boolean select) {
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

	public void setSelect(boolean select) {
		this.select = select;
	}
}
