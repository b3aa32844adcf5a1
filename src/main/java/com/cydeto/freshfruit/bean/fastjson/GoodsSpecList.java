/*
 * Holds product specs in two levels: each GoodsSpec names a category and lists its Spec values.
 */
package com.cydeto.freshfruit.bean.fastjson;

import java.util.ArrayList;

/**
 * 商品信息返回后，对商品的规格进行解析的实体类
 */
public class GoodsSpecList extends BaseBean{
	public ArrayList<GoodsSpec>	obj		=	new ArrayList<GoodsSpecList.GoodsSpec>();

	public class GoodsSpec{
		public String				name	=	"";		//规格类目名，例如：尺寸
		/**
		 * Starts empty, so a category with no values still iterates safely.
		 */
		public ArrayList<Spec>		list	=	new ArrayList<Spec>();		// 类目规格集合

		public class Spec{
			public String	id			=	"";			// id
			public String	formatValue	=	"";			// 规格值，例如：M
			/**
			 * Refers back to the category by id, not by name.
			 */
			public String	formatNameId=	"";			// 类目规格ID，例如：尺寸
		}
	}
}
