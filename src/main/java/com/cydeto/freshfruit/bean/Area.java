package com.cydeto.freshfruit.bean;

/**
 * A delivery area of a goods (GET_ALL_PROVINCE_CITY_BY_GOODSID item): a province (2-digit code) or
 * a city, with the extra freight of a city.
 */
public class Area {
	/**
	 * Fields start null until the setters run. addPrice stays the received string and is not
	 * parsed.
	 */
	private String name;
	private String divisionCode;
	private String addPrice;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDivisionCode() {
		return divisionCode;
	}

	public void setDivisionCode(String divisionCode) {
		this.divisionCode = divisionCode;
	}

	public String getAddPrice() {
		return addPrice;
	}

	public void setAddPrice(String addPrice) {
		this.addPrice = addPrice;
	}
}
