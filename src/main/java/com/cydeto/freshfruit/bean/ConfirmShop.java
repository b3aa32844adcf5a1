/*
 * Carries one shop's part of an order confirmation: shop id and name, the ConfirmFruit lines, the
 * ConfirmFreight options, a message, and the chosen freight's id, name, type and price. All
 * amounts, including sumPrice, freightPrice and duePrice, are kept as strings, so any arithmetic
 * must parse them first. Nothing is computed here, and every field stays null until its setter is
 * called.
 */
package com.cydeto.freshfruit.bean;

import java.util.List;

public class ConfirmShop {
	private List<ConfirmFruit> details;
	private List <ConfirmFreight> freights;
	private String msg;
	private String shopId;
	private String shopName;
	/**
	 * Stored as given; it is not recomputed from details when lines change.
	 */
	private String sumPrice;
	private String freightId;
	private String freightPrice;
	private String duePrice;
	private String freightName;
	private String freightType;

	public String getShopId() {
		return shopId;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getSumPrice() {
		return sumPrice;
	}
	public void setSumPrice(String sumPrice) {
		this.sumPrice = sumPrice;
	}
	public String getDuePrice() {
		return duePrice;
	}
	public void setDuePrice(String duePrice) {
		this.duePrice = duePrice;
	}
	public String getFreightPrice() {
		return freightPrice;
	}
	public void setFreightPrice(String freightPrice) {
		this.freightPrice = freightPrice;
	}
	public String getFreightId() {
		return freightId;
	}
	public void setFreightId(String freightId) {
		this.freightId = freightId;
	}
	/**
	 * Returns the stored list rather than a copy, or null if setDetails was never called.
	 */
	public List<ConfirmFruit> getDetails() {
		return details;
	}
	public void setDetails(List<ConfirmFruit> details) {
		this.details = details;
	}
	public List<ConfirmFreight> getFreights() {
		return freights;
	}
	public void setFreights(List<ConfirmFreight> freights) {
		this.freights = freights;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getFreightName() {
		return freightName;
	}
	public void setFreightName(String freightName) {
		this.freightName = freightName;
	}
	public String getFreightType() {
		return freightType;
	}
	public void setFreightType(String freightType) {
		this.freightType = freightType;
	}

	
	
}
