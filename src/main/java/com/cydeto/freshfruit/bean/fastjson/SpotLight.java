package com.cydeto.freshfruit.bean.fastjson;

import java.util.ArrayList;

/**
 * 新闻列表
 */
public class SpotLight extends BaseBean{
	/**
	 * Starts empty, so callers can loop over it without a null check.
	 */
	public ArrayList<News>		obj	=	new ArrayList<News>();

	/**
	 * Extends BaseBean, so each news item also has succ and msg fields.
	 */
	public class News extends BaseBean{

		/**
		 * id			新闻id
		 * title		新闻名
		 */

		public String			id;			//新闻id
		/**
		 * Unlike the other beans, these fields have no default and stay null when the reply leaves
		 * them out.
		 */
		public String			title;			//新闻名

	}
}
