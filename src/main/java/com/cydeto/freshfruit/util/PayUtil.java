/*
 * Integer codes for the two payment methods, ALIPAY and WX.
 */
package com.cydeto.freshfruit.util;

/**
 * 支付方式
 */
public class PayUtil
{
	public static final int ALIPAY = 1;
	public static final int WX = 2;
}
