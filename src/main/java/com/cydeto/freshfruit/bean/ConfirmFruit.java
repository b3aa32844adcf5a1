/*
 * Holds one goods line of a buy-now order as strings. Every field except cartId can be read back.
 */
package com.cydeto.freshfruit.bean;

/**
 * 确认订单（立即购买）的一个商品，值按收到的字符串保存（GET_PRE_ORDER_INFO_BuyNow details[]）
 */
public class ConfirmFruit {
	/**
	 * cartId is stored but has no getter, so nothing outside the class reads it.
	 */
	private String cartId;
	private String goodsid;
	private String price;
	private String num;
	private String smallPicId;
	private String title;
	private String unitName;

	public ConfirmFruit(String cartId, String goodsid, String price, String num, String smallPicId, String title, String unitName) {
		this.cartId = cartId;
		this.goodsid = goodsid;
		this.price = price;
		this.num = num;
		this.smallPicId = smallPicId;
		this.title = title;
		this.unitName = unitName;
	}

	public String getGoodsid() {
		return goodsid;
	}

	public String getPrice() {
		return price;
	}

	public String getNum() {
		return num;
	}

	public String getSmallPicId() {
		return smallPicId;
	}

	public String getTitle() {
		return title;
	}

	public String getUnitName() {
		return unitName;
	}
}
