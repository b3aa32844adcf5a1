/*
 * Holds a shop's account totals and the orders behind them in obj. All amounts are strings.
 */
package com.cydeto.freshfruit.bean.fastjson;

import java.util.ArrayList;

/**
 * 店铺账单订单列表数据
 */
public class ShopAccountOrderBean extends BaseBean{
	/**
	 * Pre-built, so obj.orderList is reachable without null checks.
	 */
	public ShopAccountOrderData					obj					=	new ShopAccountOrderData();

	public class ShopAccountOrderData {
		
		/**
		 * The three totals are strings, so parse them before any arithmetic, for example when
		 * checking them against each other.
		 */
		public String chargebackMoney	=	"";		// 退款总额
		public String reflectMoney		=	"";		// 可提现总额
		public String totalMoney		=	"";		// 总额
		/**
		 * Starts empty, so an account with no orders iterates safely.
		 */
		public ArrayList<ShopAccountOrderList>		orderList		=	new ArrayList<ShopAccountOrderBean.ShopAccountOrderData.ShopAccountOrderList>();
		
		public class ShopAccountOrderList{
			
			public String 			orderSn			=	"";		// 订单号		子订单ID
			public String			addDate			=	"";		// 下单时间
			public String			payDate			=	"";		// 付款时间
			public String			buyerName		=	"";		// 买家
			public String			sumPrice		=	"";		// 订单金额
		}
	}
}
