/*
 * Carries one listed fruit item for display: an image that is already a Bitmap, plus its text,
 * prices and counters. Everything is set through one positional constructor and can then be read
 * or replaced field by field. Prices and counts are kept as Strings exactly as given, so any
 * arithmetic or formatting happens in the caller.
 */
package com.cydeto.freshfruit.bean;

import android.graphics.Bitmap;

public class OtherSellingBean {
	private Bitmap imageBitmap;
	private String fruitName;//品相标题
	private String description;//品相介绍
	private String currentMoney;//单价
	
	private String oldMoney;
	private String sellNum;
	private String collectNum;
	private String totalNum;//累积销量
	private String addTime;
	private String shopNum;
	
	/**
	 * Every argument after the Bitmap is a String, so the compiler cannot catch two swapped values
	 * such as sellNum and collectNum. Keep call sites in this exact order. Nothing is checked, so
	 * a null is stored as is.
	 */
	public OtherSellingBean(Bitmap imageBitmap, String fruitName,
			String description, String currentMoney, String oldMoney,
			String sellNum, String collectNum, String totalNum, String addTime,
			String shopNum) {
		super();
		this.imageBitmap = imageBitmap;
		this.fruitName = fruitName;
		this.description = description;
		this.currentMoney = currentMoney;
		this.oldMoney = oldMoney;
		this.sellNum = sellNum;
		this.collectNum = collectNum;
		this.totalNum = totalNum;
		this.addTime = addTime;
		this.shopNum = shopNum;
	}
	public Bitmap getImageBitmap() {
		return imageBitmap;
	}
	/**
	 * Only swaps the reference; the previous Bitmap object is left untouched.
	 */
	public void setImageBitmap(Bitmap imageBitmap) {
		this.imageBitmap = imageBitmap;
	}
	public String getFruitName() {
		return fruitName;
	}
	public void setFruitName(String fruitName) {
		this.fruitName = fruitName;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getCurrentMoney() {
		return currentMoney;
	}
	public void setCurrentMoney(String currentMoney) {
		this.currentMoney = currentMoney;
	}
	public String getOldMoney() {
		return oldMoney;
	}
	public void setOldMoney(String oldMoney) {
		this.oldMoney = oldMoney;
	}
	public String getSellNum() {
		return sellNum;
	}
	public void setSellNum(String sellNum) {
		this.sellNum = sellNum;
	}
	public String getCollectNum() {
		return collectNum;
	}
	public void setCollectNum(String collectNum) {
		this.collectNum = collectNum;
	}
	public String getTotalNum() {
		return totalNum;
	}
	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public String getShopNum() {
		return shopNum;
	}
	public void setShopNum(String shopNum) {
		this.shopNum = shopNum;
	}
}
