/*
 * Lists collected shops. Each entry pairs the collection record id with the shop's own id, name
 * and logo id.
 */
package com.cydeto.freshfruit.bean.fastjson;

import java.util.ArrayList;

public class CollectShopList extends BaseBean{
	public ArrayList<CollectShop> obj			=	new ArrayList<CollectShop>();

	public class CollectShop{
		public String	id		=	"";		// 收藏记录ID
		public String	shopId	=	"";		// 店铺ID
		public String	shopName=	"";		// 店铺名
		public String	logoId	=	"";		// logo图片ID
	}
}
