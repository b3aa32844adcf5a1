package com.cydeto.freshfruit.bean.fastjson;

import java.util.ArrayList;

public class PresaleList extends BaseBean{
	/**
	 * Starts empty, so callers can loop over it without a null check.
	 */
	public ArrayList<Presale> obj				=	new ArrayList<Presale>();

	public class Presale{
		public String		id						=	"";		// 商品id
		public String		shopId					=	"";		// 店铺id
		public String		picPath					=	"";		// 图片
		public String		title					=	"";		// 名称
		public String		salePrice				=	"";		// 价格
		public String		unitName				=	"";		// 单位
		public String		groundType				=	"";		// 种植方式		1有机食品2有机转化3绿色食品。
		public String		safe					=	"";		// 熟购认证		1:是0:否。
		/**
		 * A string flag: "1" means tiered pricing, "0" means a single price.
		 */
		public String		isStep					=	"";		// 是否阶梯价格	1:是0:否。
		public String		salesVolume				=	"";		// 销量

	}
}
