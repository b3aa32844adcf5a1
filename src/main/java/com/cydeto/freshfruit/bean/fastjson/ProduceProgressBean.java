/*
 * Lists production records per fruit. Each record holds dated steps, and each step holds a list of
 * picture ids.
 */
package com.cydeto.freshfruit.bean.fastjson;

import java.util.ArrayList;

/**
 * 生产流程
 */
public class ProduceProgressBean extends BaseBean{
	public ArrayList<ProduceProgress> obj				=	new ArrayList<ProduceProgressBean.ProduceProgress>();

	public class ProduceProgress{
		public String						id							=	"";		// 标题id
		public String						gardeningName				=	"";		// 分类名
		public String						fruitName					=	"";		// 果品名称
		public String						fruitId						=	"";		// 果品id
		/**
		 * Starts empty, so a fruit with no steps yields an empty list.
		 */
		public	ArrayList<ProduceProgressDate>	list						=	new ArrayList<ProduceProgressBean.ProduceProgress.ProduceProgressDate>();

		public class ProduceProgressDate{
			public	String						creatDate				=	"";		// 日期
			public	String						name					=	"";		// 内容
			/**
			 * Holds ids as plain strings, not a joined text, so no splitting is needed.
			 */
			public	ArrayList<String>			pics					=	new ArrayList<String>();		//	图片id数组
		}
	}
}
