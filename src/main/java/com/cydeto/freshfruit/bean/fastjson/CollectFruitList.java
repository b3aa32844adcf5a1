/*
 * Lists collected products. Each entry nests a ShopInfo that holds only the shop id.
 */
package com.cydeto.freshfruit.bean.fastjson;

import java.util.ArrayList;

public class CollectFruitList extends BaseBean{
	public ArrayList<CollectFruit> obj	=	new ArrayList<CollectFruit>();

	public class CollectFruit{

		public String		id			=	"";		// 收藏ID（取消收藏，用这个id）
		public String		picPath		=	"";		// 图片文件
		public String		title		=	"";		// 标题
		public String		unitName	=	"";		// 单位名称
		public String		isStep		=	"";		// 是否阶梯价格（1:是，0:否）
		public String		collId		=	"";		// 商品ID（即产品ID）
		public String		salePrice	=	"";		// 单价
		/**
		 * Built up front, so shopInfo.id reads as "" instead of failing when no shop data was set.
		 * new ShopInfo() compiles here because the enclosing CollectFruit instance is implicit.
		 */
		public ShopInfo		shopInfo	=	new ShopInfo();
		public class ShopInfo{
			public String	id		=	"";			// 店铺id
		}
	}
}
