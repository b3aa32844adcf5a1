package com.cydeto.freshfruit.bean;

/**
 * 确认订单，水果的类型
 */
public class ConfirmFruit2 {
	/**
	 * All fields are public and set directly; num and totalPrice start at 0.
	 */
	public String goodsid;	//产品Id
	public String title; //产品标题
	public float price;	//产品单价
	public int num=0;	//数量
	public float totalPrice = 0; //合计
	public String unitName;	//单位
	public String smallPicId;	//小图片
	public String cartId;	//购物编号
}
