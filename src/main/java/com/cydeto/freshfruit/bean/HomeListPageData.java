/*
 * One home-page slot. It is filled either by the full constructor or by the empty constructor plus
 * setters. Only the picture, link, belong flag, shop id and goods id can be read back. The id,
 * description and imgType can be set but have no getters.
 */
package com.cydeto.freshfruit.bean;

/**
 * One home-page slot (GET_HOME_DATA List1..List15 item): its picture, and where a tap leads
 * (belong "1" the web link, "0" the goods of shopId).
 */
public class HomeListPageData {
	private String id;
	private String picAddress;
	private String linkUrl;
	private String description;
	private String imgType;
	private String belong;
	private String shopId;
	private String goodsId;

	/**
	 * Leaves every field null, for callers that fill the slot one setter at a time.
	 */
	public HomeListPageData() {
	}

	public HomeListPageData(String id, String picAddress, String linkUrl, String description, String imgType,
			String belong, String shopId, String goodsId) {
		this.id = id;
		this.picAddress = picAddress;
		this.linkUrl = linkUrl;
		this.description = description;
		this.imgType = imgType;
		this.belong = belong;
		this.shopId = shopId;
		this.goodsId = goodsId;
	}

	public String getPicAddress() {
		return picAddress;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	/**
	 * Returned as the raw string; callers compare it with "1" or "0" to choose between the link
	 * and the shop's goods.
	 */
	public String getBelong() {
		return belong;
	}

	public String getShopId() {
		return shopId;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPicAddress(String picAddress) {
		this.picAddress = picAddress;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setImgType(String imgType) {
		this.imgType = imgType;
	}

	public void setBelong(String belong) {
		this.belong = belong;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
}
