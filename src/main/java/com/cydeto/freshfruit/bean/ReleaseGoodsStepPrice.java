/*
 * Holds one editable price tier of a goods being released: a start and end quantity, a price, and
 * whether the tier came from an already released goods.
 */
package com.cydeto.freshfruit.bean;

/**
 * 发布商品时的一个阶梯价区间（起始数量、结束数量、价格）；isSaved 表示来自已发布的商品
 */
public class ReleaseGoodsStepPrice {
	private String startNum;
	private String endNum;
	private String price;
	/**
	 * Set only by the constructor; there is no setter, so a tier keeps its saved or new status for
	 * its whole life.
	 */
	private boolean isSaved;

	public ReleaseGoodsStepPrice(String startNum, String endNum, String price, boolean isSaved) {
		this.startNum = startNum;
		this.endNum = endNum;
		this.price = price;
		this.isSaved = isSaved;
	}

	public String getStartNum() {
		return startNum;
	}

	/**
	 * Start, end and price have setters so a tier can be edited in place while the form is open.
	 */
	public void setStartNum(String startNum) {
		this.startNum = startNum;
	}

	public String getEndNum() {
		return endNum;
	}

	public void setEndNum(String endNum) {
		this.endNum = endNum;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public boolean isSaved() {
		return isSaved;
	}
}
