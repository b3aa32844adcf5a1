/*
 * Holds one serving unit, an id and its display name, and orders units by id.
 */
package com.cydeto.freshfruit.bean;

/**
 * 水果份量单位 (GET_FRUIT_UNIT: id, unitName)
 */
public class SFruitUnit implements Comparable<SFruitUnit> {
	private String id;
	private String unitName;

	public SFruitUnit(String id, String unitName) {
		this.id = id;
		this.unitName = unitName;
	}

	public String getId() {
		return id;
	}

	public String getUnitName() {
		return unitName;
	}

	/** Keeps the server's order of numeric ids ("2" before "10"). */
	@Override
	public int compareTo(SFruitUnit another) {
		// Both ids as whole numbers: "2" against "10" gives a negative result; if either id is not
		// a number, the ids compare as text instead.
		try {
			return Long.compare(Long.parseLong(id), Long.parseLong(another.id));
		} catch (NumberFormatException e) {
			return id.compareTo(another.id);
		}
	}
}
