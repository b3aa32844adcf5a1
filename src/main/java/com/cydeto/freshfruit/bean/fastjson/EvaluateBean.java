/*
 * Wraps a list of product reviews. Each review holds ids, scores, text and a time, all kept as
 * strings.
 */
package com.cydeto.freshfruit.bean.fastjson;

import java.util.ArrayList;

public class EvaluateBean extends BaseBean{
	public ArrayList<EvaluateData>		obj							=	new ArrayList<EvaluateData>();

	public class EvaluateData{

		public String	goodsId					=	"";		// 商品id
		public String	sellerId				=	"";		// 卖家id
		public String	buyerId					=	"";		// 买家id
		public String	shopOrderInfoId			=	"";		// 订单id
		/**
		 * Scores are strings, so parse them before any arithmetic or numeric comparison. An empty
		 * default makes Integer.parseInt throw.
		 */
		public String	rateLevel				=	"";		// 整体评分
		public String	fresh					=	"";		// 新鲜
		public String	enough					=	"";		// 分量足
		public String	rateContent				=	"";		// 评论内容
		/**
		 * Labelled the same as buyerId; both fields are kept separately.
		 */
		public String	rateUserId				=	"";		// 买家id
		public String	appendTime				=	"";		// 评论时间
		public String	effectiveTime			=	"";		// 有效日期
		public String	showPicIds				=	"";		// 图片id
		public String	headPic					=	"";		// 头像
		public String	userName				=	"";		// 用户名称
		
	}

}
