/*
 * One browsing-history record, set once in the constructor. The viewed goods are held as a nested
 * FootPrintGoods.
 */
package com.cydeto.freshfruit.bean;

/**
 * One browsing-history record (GET_FOOT_PRINT): its record id, the goods and shop viewed, and when.
 */
public class FootPrint {
	private String id;
	/**
	 * goodsId here sits beside goods.getGoodsId(); nothing in this class checks that the two
	 * match.
	 */
	private String goodsId;
	private String shopId;
	private String browseDate;
	private String browseTime;
	/**
	 * The nested goods object is kept by reference, not copied.
	 */
	private FootPrintGoods goods;

	public FootPrint(String id, String goodsId, String shopId, String browseDate,
			String browseTime, FootPrintGoods goods) {
		this.id = id;
		this.goodsId = goodsId;
		this.shopId = shopId;
		this.browseDate = browseDate;
		this.browseTime = browseTime;
		this.goods = goods;
	}

	public String getId() {
		return id;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getShopId() {
		return shopId;
	}

	public String getBrowseDate() {
		return browseDate;
	}

	public String getBrowseTime() {
		return browseTime;
	}

	public FootPrintGoods getGoods() {
		return goods;
	}
}
