/*
 * The goods part of one footprint, held as strings plus a step flag and set once in the
 * constructor. The price, stock and count stay as received, for display or later parsing.
 */
package com.cydeto.freshfruit.bean;

/**
 * The goods of one footprint (GET_FOOT_PRINT obj[].goods); step is true for tier-priced goods.
 */
public class FootPrintGoods {
	private String goodsId;
	private String picPath;
	private String title;
	private String unitName;
	private String salePrice;
	private String stock;
	private String num;
	/**
	 * step is the only non-string field; the constructor's caller must turn the reply value into a
	 * boolean.
	 */
	private boolean step;

	public FootPrintGoods(String goodsId, String picPath, String title, String unitName,
			String salePrice, String stock, String num, boolean step) {
		this.goodsId = goodsId;
		this.picPath = picPath;
		this.title = title;
		this.unitName = unitName;
		this.salePrice = salePrice;
		this.stock = stock;
		this.num = num;
		this.step = step;
	}

	public String getGoodsId() {
		return goodsId;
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

	public String getStock() {
		return stock;
	}

	public String getNum() {
		return num;
	}

	public boolean isStep() {
		return step;
	}
}
