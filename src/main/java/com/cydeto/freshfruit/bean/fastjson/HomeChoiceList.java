package com.cydeto.freshfruit.bean.fastjson;

import java.util.ArrayList;

/**
 * 首页精选的数据
 */
public class HomeChoiceList extends BaseBean{
	/**
	 * Starts empty, so callers can loop over it without a null check.
	 */
	public ArrayList<HomeChoice> obj				=	new ArrayList<HomeChoice>();

	public class HomeChoice{
		public String		id						=	"";		// 商品id
		public String		fruitShopId				=	"";		// 店铺id
		public String		picPath					=	"";		// 图片
		public String		title					=	"";		// 名称
		public String		salePrice				=	"";		// 价格
		public String		unit					=	"";		// 单位
		/**
		 * A string code: "1" organic, "2" in organic conversion, "3" green food.
		 */
		public String		groundType				=	"";		// 种植方式		1有机食品2有机转化3绿色食品。
		public String		instruction				=	"";		// 商品简介
		public String		safe					=	"";		// 熟购认证		1:是0:否。
	}
}
