/*
 * One shop in a cart checkout, grouping its shopSubs.
 */
package com.cydeto.freshfruit.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单（购物车结算）的一个店铺：店铺信息和它的各个运费分组（GET_PRE_ORDER_INFO 的一个外层元素）
 */
public class ConfirmShop2 {
	/**
	 * The public fields start as "" and an empty list, so they are never null unless a caller
	 * assigns null.
	 */
	public String shopId = "";
	public String shopName = "";
	public List<ConfirmShopSub2> shopSubs = new ArrayList<ConfirmShopSub2>();

	public String getShopId() {
		return shopId;
	}

	public String getShopName() {
		return shopName;
	}
}
