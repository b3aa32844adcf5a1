/*
 * Lists sub-orders, each with a nested list of its goods. State, type and amount are string codes
 * and text.
 */
package com.cydeto.freshfruit.bean.fastjson;

import java.util.ArrayList;

/**
 * 订单列表
 */
public class OrderList extends BaseBean{
	public ArrayList<OuterOrder>		obj						=	new ArrayList<OuterOrder>();

	public class OuterOrder{
		
		public String					shopSn					=	"";		// 子订单id
		/**
		 * The state is a one-character string code, so compare with equals, for example
		 * "2".equals(shopOrderState).
		 */
		public String					shopOrderState			=	"";		// 订单状态 shopOrderState（1-8分别代表待付款、待发货、待收货、待评价、已完成、退货中、已退货、已取消）
		public String					type					=	"";		// 1普通，2预售。
		public String					sumPrice				=	"";		// 子订单金额
		
		/**
		 * Starts empty, so an order without goods still iterates safely.
		 */
		public ArrayList<InnerOrder>	goodsList				=	new ArrayList<InnerOrder>();

		public class InnerOrder{
			public String				id						=	"";		// 子订单商品id
			public String				picPath					=	"";		// 商品图片
			public String				title					=	"";		// 商品名称

		}
	}
}
