/*
 * Holds a shop's profile fields and its goods list in obj. Flags, counts and prices are strings.
 */
package com.cydeto.freshfruit.bean.fastjson;

import java.util.ArrayList;

/**
 * 店铺中的商品列表等情报
 */
public class ShopGoodBean extends BaseBean{
	/**
	 * Pre-built, so obj.goods and the profile fields are never null.
	 */
	public ShopMsgGood		obj	=	new ShopMsgGood();

	public class ShopMsgGood{
		/**
		 * Starts empty, so a shop with no goods still iterates safely.
		 */
		public ArrayList<ShopGood>	goods		=	new ArrayList<ShopGoodBean.ShopMsgGood.ShopGood>();


		public String				shopName	=	"";		// 店铺名
		public String				logo		=	"";		// 店铺logo
		public String				address		=	"";		// 店铺地址
		public String				setupDate	=	"";		// 创建时间
		public String				saleVolumn	=	"";		// 销量
		public String				openTime	=	"";		// 营业时间
		/**
		 * Compare with "1".equals(collected); the empty default counts as neither value.
		 */
		public String				collected	=	"";		// 是否已收藏(0:未收藏1:已收藏)
		public String				shopPhone	=	"";		// 店铺电话

		/**
		 * Each ShopGood is one listed product. stock and num share the same label and are kept as
		 * two separate fields.
		 */
		public class ShopGood{
			public String			id			=	"";		// 商品id
			public String			picPath		=	"";		// 商品图片
			public String			title		=	"";		// 商品名称
			public String			intruduce	=	"";		// 商品简介
			public String			unitName	=	"";		// 商品单位
			public String			salePrice	=	"";		// 商品价格
			public String			stock		=	"";		// 库存量
			public String			num			=	"";		// 库存量
			public String			salesVolume	=	"";		// 销售量
			/**
			 * isStep, safe and preSale are "0"/"1" strings, so test them with equals, not numeric
			 * parsing.
			 */
			public String			isStep		=	"";		// 是否阶梯价格（0：否，1是）
			public String			safe		=	"";		// 是否熟购认证商品（0：否，1是）
			public String			preSale		=	"";		// 是否预售商品（0：否，1是）

		}
	}
}
