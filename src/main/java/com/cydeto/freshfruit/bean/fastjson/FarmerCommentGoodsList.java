/*
 * Wraps a list of goods a seller may review. Each row pairs goods ids and a name with an order id
 * and a picture id.
 */
package com.cydeto.freshfruit.bean.fastjson;

import java.util.ArrayList;

/**
 * 商家接口：获取卖家可能评论的全部商品列表的实体类
 */
public class FarmerCommentGoodsList extends BaseBean{
	public ArrayList<CommentGood>	obj			=	new ArrayList<FarmerCommentGoodsList.CommentGood>();

	/**
	 * The id and goodsId fields are both kept, so code must pick the one it needs.
	 */
	public class CommentGood{
		public String									id						=	"";	//		商品ID
		public String									picpath					=	"";	//		商品图片地址（图片ID）
		public String									shopSn					=	"";	//		订单ID
		public String									goodsId					=	"";	//		商品ID
		public String									goodsName				=	"";	//		商品名称
	}
}
