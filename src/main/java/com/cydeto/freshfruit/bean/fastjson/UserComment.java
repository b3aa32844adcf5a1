/*
 * Carries one review in obj. obj is null until assigned, so check it first.
 */
package com.cydeto.freshfruit.bean.fastjson;

/**
 * 用于从"我的评价"到"店铺内的商品查看"生成的数据实体
 */
public class UserComment extends BaseBean{
	public Comment	obj	=	null;

	public class Comment{
		public	String id				=	"";
		/**
		 * Scores are ints here, not strings like in EvaluateBean, so an unset score reads as 0.
		 */
		public	int fresh				=	0;						// 新鲜
		public	int enough				=	0;						// 分量足
		public	int rateLevel			=	0;						// 星数
		public	String rateContent		=	"";						// 买家评价
		/**
		 * Split on ',' to get the individual ids; an empty string means no pictures.
		 */
		public	String showPicIds		=	"";						// 买家如果有晒图，会有图片ID，','分割。
	}
}
