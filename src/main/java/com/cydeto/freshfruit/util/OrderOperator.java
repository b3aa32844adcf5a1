/*
 * A process-wide listener list for order events. Screens register with setCallBack and unregister
 * with removeCallBack, and onOperator notifies each listener in the order it registered.
 */
package com.cydeto.freshfruit.util;

import java.util.ArrayList;

//订单的操作，提供一个完全成功的回调，在成功添加订单或付款以后
public class OrderOperator
{
	private static OrderOperator instance = new OrderOperator();

	//关于订单的回调接口
	public interface OrderOperatorCallBack
	{
		public void onOperatorSuccess();
	}

	private ArrayList<OrderOperatorCallBack> callbacks = new ArrayList<OrderOperatorCallBack>();

	private OrderOperator()
	{
	}

	public static OrderOperator getInstance()
	{
		return instance;
	}

	public void setCallBack(OrderOperatorCallBack c)
	{
		// Duplicates are not filtered, so a listener registered twice is notified twice until
		// removed once for each registration.
		callbacks.add(c);
	}

	public void onOperator()
	{
		for (OrderOperatorCallBack c : callbacks)
		{
			c.onOperatorSuccess();
		}
	}

	public void removeCallBack(OrderOperatorCallBack c)
	{
		callbacks.remove(c);
	}
}
