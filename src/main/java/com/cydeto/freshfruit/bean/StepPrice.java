package com.cydeto.freshfruit.bean;

import java.io.Serializable;

/**
 * One price tier of a goods: the price per unit for startNum to endNum units.
 */
public class StepPrice implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized tiers readable across builds as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String startNum;
	private String endNum;
	private String price;
	/**
	 * The unit is carried with each tier so the tier can be shown on its own.
	 */
	private String unitName;

	public StepPrice(String startNum, String endNum, String price, String unitName) {
		this.startNum = startNum;
		this.endNum = endNum;
		this.price = price;
		this.unitName = unitName;
	}

	public String getStartNum() {
		return startNum;
	}

	public String getEndNum() {
		return endNum;
	}

	public String getPrice() {
		return price;
	}

	public String getUnitName() {
		return unitName;
	}
}
