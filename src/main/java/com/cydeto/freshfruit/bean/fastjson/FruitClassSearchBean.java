/*
 * Wraps fruit search results. Each row names a fruit category and its parent category.
 */
package com.cydeto.freshfruit.bean.fastjson;

import java.util.ArrayList;

/**
 * 果品搜索结果
 */
public class FruitClassSearchBean extends BaseBean{
	public ArrayList<FruitClassSearchData>	obj							=	new ArrayList<FruitClassSearchBean.FruitClassSearchData>();

	public class FruitClassSearchData{
		public String				id							=	"";		// 果品ID
		public String				gardeningName				=	"";		// 果品分类
		/**
		 * Pairs with pGardeningName so a row can show its parent without a second lookup.
		 */
		public String				pGardeningId				=	"";		// 父级果品ID
		public String				pGardeningName				=	"";		// 父级果品分类
	}
}
