/*
 * Holds one shipping option for a buy-now order. Of its eight fields, only the id, name and total
 * price can be read back.
 */
package com.cydeto.freshfruit.bean;

/**
 * 确认订单（立即购买）的一种运费方式（GET_PRE_ORDER_INFO_BuyNow freights[]），值按收到的字符串保存
 */
public class ConfirmFreight {
	private String id;
	private String name;
	private String freightId;
	private String startNum;
	private String startPrice;
	private String addNum;
	private String addPrice;
	private String totalPrice;

	public ConfirmFreight(String id, String name, String freightId, String startNum, String startPrice, String addNum,
			String addPrice, String totalPrice) {
		this.id = id;
		this.name = name;
		this.freightId = freightId;
		this.startNum = startNum;
		this.startPrice = startPrice;
		this.addNum = addNum;
		this.addPrice = addPrice;
		this.totalPrice = totalPrice;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * totalPrice is taken from the reply, not computed from the start and add values stored beside
	 * it.
	 */
	public String getTotalPrice() {
		return totalPrice;
	}
}
