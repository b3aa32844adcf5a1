/*
 * Wraps the list of fruit kinds a seller can choose from. Each kind carries a selection flag.
 */
package com.cydeto.freshfruit.bean.fastjson;

import java.util.ArrayList;

/**
 * 卖家选择设置的果品种类
 */
public class FruitClassBean extends BaseBean{
	public	ArrayList<FruitClass>	obj							=	new ArrayList<FruitClassBean.FruitClass>();

	public class FruitClass{
		
		public String				id							=	"";		// 果品ID
		public String				fruitName					=	"";		// 果品名
		public String				gardeningName				=	"";		// 果品分类
		/**
		 * A plain boolean, unlike the string flags in other beans, so it can be toggled in place
		 * and starts false.
		 */
		public boolean				isSelect					=	false;	// 是否被选择
	}
}
