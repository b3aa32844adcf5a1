/*
 * Lists carrier entries. Each ExpressP has its own id and nests an Express with the carrier's
 * details.
 */
package com.cydeto.freshfruit.bean.fastjson;

import java.util.ArrayList;

public class ExpressList extends BaseBean{
	public ArrayList<ExpressP> obj	=	new ArrayList<ExpressP>();

	public class ExpressP{
		
		/**
		 * Separate from express.id: this id belongs to the wrapping entry, not to the carrier.
		 */
		public String  id = "";
		
		/**
		 * Pre-built so express fields read as "" when no carrier data was set.
		 */
		public Express express =	new Express();

		public class Express{

			public String	id				=	"";			// 流通方ID
			public String	expressName		=	"";			// 流通方全称
			public String	expressCode		=	"";			// 流通方编码
			public String	linkPeople		=	"";			// 联系人
			public String	linkPeoplePhone	=	"";			// 联系人电话
			public String	detailAddress	=	"";			// 详细地址
			public String	areas			=	"";			// 地区
		}
	}
}
