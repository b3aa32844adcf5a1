/*
 * Wraps a list of goods a seller has on sale. Prices, quantities, counts and dates are all
 * strings.
 */
package com.cydeto.freshfruit.bean.fastjson;

import java.util.ArrayList;

/**
 * 用于获取在售商品的接口
 */
public class FarmerSellingBean extends BaseBean{
	public ArrayList<FarmerSelling>	obj								=	new ArrayList<FarmerSellingBean.FarmerSelling>();

	public class FarmerSelling{
		public String				id							=	"";		// 商品ID
		public String				picPath						=	"";		// 商品图片文件名
		public String				title						=	"";		// 商品名称
		public String				unitName					=	"";		// 商品单位
		public String				salePrice					=	"";		// 商品单价
		/**
		 * Kept as text, so parse it before any stock arithmetic. An empty string would fail
		 * Integer.parseInt.
		 */
		public String				stock						=	"";		// 商品总量
		public String				intruduce					=	"";		// 商品描述
		public String				startDate					=	"";		// 商品上架时间
		public String				addDate						=	"";		// 商品添加时间
		public String				endDate						=	"";		// 商品下架时间
		/**
		 * Like collectionNum, this is a string count, for example "12", and needs parsing before
		 * it can be summed or sorted numerically.
		 */
		public String				salesVolume					=	"";		// 销量
		public String				collectionNum				=	"";		// 收藏数
		/**
		 * Compare with "1".equals(isStep). A numeric check would need a parse and would fail on
		 * the empty default.
		 */
		public String				isStep						=	"";		// 是否是阶梯价格	（1:是，0:不是）
	}
}
