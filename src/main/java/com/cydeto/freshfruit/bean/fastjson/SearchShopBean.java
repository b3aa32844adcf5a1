/*
 * Wraps a list of shop search hits, each a set of string fields.
 */
package com.cydeto.freshfruit.bean.fastjson;

import java.util.ArrayList;

/**
 * 检索店铺
 */
public class SearchShopBean extends BaseBean{
	/**
	 * Starts empty, so code reading the hits needs no null check.
	 */
	public ArrayList<SearchShop>	obj			=	new ArrayList<SearchShop>();

	public class SearchShop{
		public String					shopId		=	"";		// 店铺id
		public String					shopType	=	"";		// 店铺种类	1有机食品2有机转换
		public String					shopTitle	=	"";		// 店铺标题
		public String					dataAddress	=	"";		// 数据地址
		public String					shopLogo	=	"";		// 店铺logo

	}
}
