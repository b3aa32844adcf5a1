/*
 * Holds fruit search results in obj: four query strings plus a list of hits. Each hit can describe
 * a product or a shop.
 */
package com.cydeto.freshfruit.bean.fastjson;

import java.util.ArrayList;

/**
 *  检索果品
 */
public class SearchFruitBean extends BaseBean{
	/**
	 * Pre-built, so obj.data is never null even when nothing was filled in.
	 */
	public SearchData obj				=	new SearchData();

	public class SearchData{
		
		public String                     q = "";  // 果品搜索参数
		
		public String                     s = "";  // 果品搜索参数
		
		public String                     f = "";  // 果品搜索参数
		
		public String                     ft = "";  // 果品搜索参数
		
		/**
		 * Starts empty, so a search with no hits reads as an empty list.
		 */
		public ArrayList<SearchFruit>	data			=	new ArrayList<SearchFruit>();

		public class SearchFruit{
			public String				docId						=	"";		// docId
			public String				id							=	"";		// id
			/**
			 * Kept as text, so compare it against the exact string the data carries rather than a
			 * parsed number.
			 */
			public String				goodsType					=	"";		// 类型1.0果品2店铺
			public String				goodsTitle					=	"";		// 商品名称
			public String				goodsPrice					=	"";		// 商品价格
			public String				goodsPic					=	"";		// 图片ID
			public String				goodsSalesVolume			=	"";		// 销量
			public String				goodsCollectionVolume		=	"";		// 收藏数
			public String				goodsUrl					=	"";		// 商品地址
			/**
			 * Read together with shopTitle and shopUrl to describe the shop side of a hit.
			 */
			public String				shopId						=	"";		// 商店id
			public String				shopTitle					=	"";		// 商店名称
			public String				shopType					=	"";		// 商店类型	1有机食品2有机转换。
			public String				shopUrl						=	"";		// 商店Url
		}
	}
	
}
