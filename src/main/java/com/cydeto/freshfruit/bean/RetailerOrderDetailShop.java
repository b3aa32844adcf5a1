/*
 * Groups one shop's part of an order detail: shop identity, total, buyer message, delivery type
 * with its tracking number and info, freight, and the list of goods bought from that shop. The
 * total and freight are Strings taken as given and are not recomputed from goodsList, so editing
 * the goods does not change sumPrice.
 */
package com.cydeto.freshfruit.bean;

import java.util.ArrayList;

public class RetailerOrderDetailShop {
	private String shopId;
	private String shopName;
	private String sumPrice;
	private String message;
	private String logisticsType;/*配送方式1、快递配送，2、自取*/
	private String logisticsOrderNum;
	private String logisticsInfo;
	private String frightPrice;
	/**
	 * Held by reference: the constructor, setter and getter all pass the same list, so adding or
	 * removing goods through any holder changes what this shop reports.
	 */
	private ArrayList<RetailerOrderDetailGoods> goodsList;
	
	/**
	 * All arguments are stored without checks. If goodsList is null, getGoodsList also returns
	 * null.
	 */
	public RetailerOrderDetailShop(String shopId, String shopName, String sumPrice, String message,
			String logisticsType, String logisticsOrderNum, String logisticsInfo, String frightPrice,
			ArrayList<RetailerOrderDetailGoods> goodsList) {
		super();
		this.shopId = shopId;
		this.shopName = shopName;
		this.sumPrice = sumPrice;
		this.message = message;
		this.logisticsType = logisticsType;
		this.logisticsOrderNum = logisticsOrderNum;
		this.logisticsInfo = logisticsInfo;
		this.frightPrice = frightPrice;
		this.goodsList = goodsList;
	}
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
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getLogisticsType() {
		return logisticsType;
	}
	public void setLogisticsType(String logisticsType) {
		this.logisticsType = logisticsType;
	}
	public String getLogisticsOrderNum() {
		return logisticsOrderNum;
	}
	public void setLogisticsOrderNum(String logisticsOrderNum) {
		this.logisticsOrderNum = logisticsOrderNum;
	}
	public String getLogisticsInfo() {
		return logisticsInfo;
	}
	public void setLogisticsInfo(String logisticsInfo) {
		this.logisticsInfo = logisticsInfo;
	}
	public String getFrightPrice() {
		return frightPrice;
	}
	public void setFrightPrice(String frightPrice) {
		this.frightPrice = frightPrice;
	}
	public ArrayList<RetailerOrderDetailGoods> getGoodsList() {
		return goodsList;
	}
	public void setGoodsList(ArrayList<RetailerOrderDetailGoods> goodsList) {
		this.goodsList = goodsList;
	}
	
}
