/*
 * Constant holder that groups string names and int codes by screen; it has no behavior, only
 * values.
 */
package com.cydeto.freshfruit.util;

public class TagDate
{

	/**
	 * 空Intent
	 */
	public final static class NeedLoginType 
	{
		public static final String TYPE = "NeedLoginType";
	}

	/**
	 * Intent TYPE
	 */
	public final static class AfterLoginType 
	{
		public static final String TYPE = "AfterLoginType";
		public static final String REQUEST_CODE = "request_code";
	}
	
	
	/**
	 * 进入用户信息设置页面传值TYPE
	 */
	public final static class UserInfoSet 
	{
		/**
		 * ALL = 0 and PART = 1 are the int codes paired with this group's TYPE string.
		 */
		public static final int ALL = 0;
		public static final int PART = 1;
		public static final String TYPE = "user_info_set";

	}
	
	/**
	 * 进入添加或编辑地址页面传值TYPE
	 */
	public final static class AddressType 
	{
		/**
		 * The codes 10 and 11 do not overlap AddressGet's 0 and 1, so the two groups' codes stay
		 * distinct.
		 */
		public static final int NEW_ADDRESS = 10; //新增地址
		public static final int EDIT_ADDRESS = 11; //编辑地址
		public static final String TYPE = "address_type";

	}

	/**
	 * 选择完地址向Cart页面进行传值
	 */
	public final static class AddressInfo
	{
		public static final String DIVISIONCODE = "address_divisioncode";
		public static final String INFO = "address_info";

	}
	
	/**
	 * 种植户/订餐商/DIY 进入店铺管理页面传值标识
	 */
	public final static class DivisionRole
	{
		/**
		 * Numeric order is FARMER 0, DIY 1, RETAILER 2, so DIY sits between the other two.
		 */
		public static final int FARMER = 0;
		public static final int DIY = 1;
		public static final int RETAILER = 2;
		public static final String ROLE = "role";
	}
	
	
	/**
	 * 查询或新增地址
	 */
	public final static class AddressGet
	{
		public static final int QUERY = 0; //查询
		public static final int ADD = 1; //新增
		public static final String TYPE = "address_get";
	}

	/**
	 * 修改用户信息TITLEID
	 */
	public final static class UserMsgInfo
	{
		/**
		 * Codes are grouped by tens per role: 10s consumer, 20s farmer, 30s dietitian, 40s DIY,
		 * 50s retailer. code / 10 gives the group, e.g. 43 / 10 = 4, the DIY group.
		 */
		public static final String TITLEID = "update_title";
		//消费者
		public static final int CONSUMER_NAME = 10; //用户昵称
		public static final int CONSUMER_HEIGHT = 11;
		public static final int CONSUMER_WEIGHT = 12;

		//种植户
		public static final int FARMER_SHOP_NAME = 20;
		public static final int FARMER_SHOP_INTRODUCE = 21;
		public static final int FARMER_SHOP_LINK_PEOPLE = 22;
		public static final int FARMER_SHOP_LINK_PEOPLE_PHONE = 23;

		//营养师
		public static final int DITITIAN_SCHOOOL = 30;
		public static final int DITITIAN_WORK_UNIT = 31;
		public static final int DITITIAN_WORK_YEAR = 32;

		//DIY商
		public static final int DIY_SHOP_NAME = 40;
		public static final int DIY_SHOP_LINK_PEOPLE = 41;
		public static final int DIY_SHOP_LINK_PEOPLE_PHONE = 42;
		public static final int DIY_SHOP_HYGIENE_LICENSE = 43;
		public static final int DIY_SHOP_BUSINESS_LICENSE = 44;

		//销售商
		public static final int RETAILER_SHOP_NAME = 50;
		public static final int RETAILER_SHOP_ADDRESS = 51;
		public static final int RETAILER_SHOP_MANAGER = 52;
		public static final int RETAILER_SHOP_PHONE_NUM = 53;

	}
	
	/**
	 * 营养师页面用于判断 进入后是打开的专业营养师申请界面  还是 审核级别 展示界面
	 */
	public final static class DietitianOpenType
	{

		/**
		 * These codes start at 1, unlike the 0-based UserInfoSet, DivisionRole and AddressGet.
		 */
		public static final int DIETITIAN_LEVEL_CHOOSE = 1; //审核级别 展示界面
		public static final int DIETITIAN_APPLY = 2; //申请界面 
		public static final String OPEN_TYPE = "open_type";
	}

}
