/*
 * Holds one recommended goods item as built from a server reply: its id, unit, name, shop,
 * starting quantity, sale price, sales volume and its list of pictures, all read-only once built.
 */
package com.cydeto.freshfruit.bean;

import java.util.ArrayList;

/**
 * A recommended goods item (BMI_RECOMMEND_FRUIT / BODY_RECOMMEND_FRUIT) with its pictures.
 */
public class RecommendFruit {
	private String id;
	private String unit;
	private String name;
	private String shopId;
	/**
	 * Starting quantity, kept as the server's text and not parsed here.
	 */
	private String startStep;
	private String salePrice;
	private String salesVolume;
	/**
	 * Pictures of the item; the list passed to the constructor is kept as given.
	 */
	private ArrayList<RecommendFruitPic> arrayList;

	public RecommendFruit(String id, String unit, String name, String shopId, String startStep,
			String salePrice, String salesVolume, ArrayList<RecommendFruitPic> arrayList) {
		this.id = id;
		this.unit = unit;
		this.name = name;
		this.shopId = shopId;
		this.startStep = startStep;
		this.salePrice = salePrice;
		this.salesVolume = salesVolume;
		this.arrayList = arrayList;
	}

	public String getId() {
		return id;
	}

	public String getUnit() {
		return unit;
	}

	public String getName() {
		return name;
	}

	public String getShopId() {
		return shopId;
	}

	public String getStartStep() {
		return startStep;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public String getSalesVolume() {
		return salesVolume;
	}

	/**
	 * Returns the stored list itself, so changes made by a caller show in this bean.
	 */
	public ArrayList<RecommendFruitPic> getArrayList() {
		return arrayList;
	}
}
