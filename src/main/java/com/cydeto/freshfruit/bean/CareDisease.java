package com.cydeto.freshfruit.bean;

/**
 * A disease the user can follow (NUTRITION_FUNCTION item); isSelect marks it as followed.
 */
public class CareDisease {
	private String id;
	private String name;
	private boolean isSelect;

	/**
	 * The initial followed state comes from the caller.
	 */
	public CareDisease(String id, String name, boolean isSelect) {
		this.id = id;
		this.name = name;
		this.isSelect = isSelect;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isSelect() {
		return isSelect;
	}

	/**
	 * This is the only field that changes, and it follows the user's tick.
	 */
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
