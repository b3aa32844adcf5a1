/*
 * One delivery row of a freight template. The express name and the four amounts have setters, so a
 * row can be edited in place. The id and freightId are only stored and have no getters.
 */
package com.cydeto.freshfruit.bean;

import java.io.Serializable;

/**
 * One delivery row of a freight template: name holds the express id (GET_EXPRESS_DATA), then the
 * base weight and price and the added weight and price.
 */
public class FreightModelDetails implements Serializable {
	private String id;
	private String freightId;
	private String name;
	/**
	 * The base and added amounts are strings; whoever computes freight must parse them first.
	 */
	private String startNum;
	private String startPrice;
	private String addNum;
	private String addPrice;

	public FreightModelDetails(String id, String freightId, String name, String startNum, String startPrice,
			String addNum, String addPrice) {
		this.id = id;
		this.freightId = freightId;
		this.name = name;
		this.startNum = startNum;
		this.startPrice = startPrice;
		this.addNum = addNum;
		this.addPrice = addPrice;
	}

	public String getName() {
		return name;
	}

	/**
	 * Writing an express id here replaces the earlier one; nothing checks it against the express
	 * list.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getStartNum() {
		return startNum;
	}

	public void setStartNum(String startNum) {
		this.startNum = startNum;
	}

	public String getStartPrice() {
		return startPrice;
	}

	public void setStartPrice(String startPrice) {
		this.startPrice = startPrice;
	}

	public String getAddNum() {
		return addNum;
	}

	public void setAddNum(String addNum) {
		this.addNum = addNum;
	}

	public String getAddPrice() {
		return addPrice;
	}

	public void setAddPrice(String addPrice) {
		this.addPrice = addPrice;
	}
}
