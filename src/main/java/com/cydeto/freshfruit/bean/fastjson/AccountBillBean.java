/*
 * Holds a list of shop bill records next to the succ and msg flags inherited from BaseBean. Each
 * record is a flat set of string fields with no behavior.
 */
package com.cydeto.freshfruit.bean.fastjson;

import java.util.ArrayList;

/**
 * 熟购账单的实体类
 */
public class AccountBillBean extends BaseBean{
	/**
	 * Starts as an empty list, so loops over it need no null check when no bills were filled in.
	 */
	public ArrayList<AccountBill>	obj			=	new ArrayList<AccountBillBean.AccountBill>();





	/**
	 * This is a non-static inner class, so code outside AccountBillBean creates one through an
	 * enclosing instance, as in bean.new AccountBill().
	 */
	public class AccountBill{
		public String	id					=	"";
		public String	statusFlag			=	"";
		public String	shopId				=	"";
		public String	startDate			=	"";
		public String	endDate				=	"";
		public String	orderMoney			=	"";
		/**
		 * The codes keep their leading zero, so compare them as strings, for example
		 * "01".equals(status).
		 */
		public String	status				=	"";		// 状态。00待结算、01待确认、02待转账、03已完成
		public String	confirmDate			=	"";
		public String	shopName			=	"";
		public String	balanceType			=	"";		// 结算类型。1月2季度
		public String	realName			=	"";
		public String	cardNo				=	"";
		public String	phone				=	"";
		public String	bankName			=	"";
		public String	bankBranch			=	"";

	}
}
