/*
 * Holds one settlement in obj: a balance summary plus the list of orders it covers. Money and
 * dates are strings.
 */
package com.cydeto.freshfruit.bean.fastjson;

import java.util.ArrayList;

/**
 * 结算订单
 */
public class SettlementOrderBean extends BaseBean{
	/**
	 * Pre-built along with balance and orderInfoList, so readers can reach nested fields without
	 * null checks.
	 */
	public SettlementOrderData						obj					=	new SettlementOrderData();

	public class SettlementOrderData {
		
		/**
		 * Pre-built so balance fields read as "" when no summary was set.
		 */
		public SettlementOrder						balance				=	new SettlementOrder();		// 店铺账单数据
		
		/**
		 * Starts empty, so a settlement with no orders iterates safely.
		 */
		public ArrayList<SettlementOrderList>		orderInfoList		=	new ArrayList<SettlementOrderBean.SettlementOrderData.SettlementOrderList>();
		
		public class SettlementOrder{
			
			public String				id					=	"";		// id		
			public String				startDate			=	"";		// 开始时间		
			public String				endDate				=	"";		// 结束时间
			public String				orderMoney			=	"";		// 订单金额
			/**
			 * Codes keep their leading zero, so compare them as strings, for example
			 * "03".equals(status).
			 */
			public String				status				=	"";		// 状态。00待结算、01待确认、02待转账、03已完成
			public String				confirmDate			=	"";		// 确认时间		
			public String				shopName			=	"";		// 店铺名称
			public String				cardNo				=	"";		// 银行卡账户	
			public String				bankName			=	"";		// 开户银行
			/**
			 * Kept as text alongside orderMoney, so parse both before adding or comparing amounts.
			 */
			public String				moneyCh				=	"";		// 打款零钱
			public String				balanceDate			=	"";		// 打款结算日期
		}
		
		/**
		 * Each row is one covered order. sumPrice is text and needs parsing before it can be
		 * totalled.
		 */
		public class SettlementOrderList{
			
			public String 			orderSn			=	"";		// 订单号		子订单ID
			public String			addDate			=	"";		// 下单时间
			public String			receiverDate	=	"";		// 收货时间
			public String			buyerName		=	"";		// 买家
			public String			sumPrice		=	"";		// 订单金额
		}
	}
}
