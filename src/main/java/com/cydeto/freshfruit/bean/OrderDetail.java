/*
 * One goods line on the order detail screen, held as strings and set once in the constructor.
 */
package com.cydeto.freshfruit.bean;

/**
 * 订单详情里的一个商品（GET_ORDER_DETAIL goodsList[]）。isRate 为 "false" 时可以评价。
 */
public class OrderDetail {
	private String id;
	private String picPath;
	private String title;
	private String unitName;
	private String salePrice;
	private String num;
	private String setmeal;
	/**
	 * isRate keeps the reply's text as it is, not a parsed boolean.
	 */
	private String isRate;

	public OrderDetail(String id, String picPath, String title, String unitName, String salePrice, String num,
			String setmeal, String isRate) {
		this.id = id;
		this.picPath = picPath;
		this.title = title;
		this.unitName = unitName;
		this.salePrice = salePrice;
		this.num = num;
		this.setmeal = setmeal;
		this.isRate = isRate;
	}

	/** 商品id */
	public String getId() {
		return id;
	}

	public String getPicPath() {
		return picPath;
	}

	public String getTitle() {
		return title;
	}

	public String getUnitName() {
		return unitName;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public String getNum() {
		return num;
	}

	/** "true"/"false"/""，见 OrderDetailAdapter */
	public String isEvaluted() {
		return isRate;
	}
}
