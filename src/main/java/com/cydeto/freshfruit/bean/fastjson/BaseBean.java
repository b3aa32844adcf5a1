/*
 * Base class for every response bean here; each subclass adds its own obj payload.
 */
package com.cydeto.freshfruit.bean.fastjson;

/**
 * 服务器返回的json串中的共通部分。
 */
public class BaseBean{
	public boolean	succ	=	false;
	/**
	 * Has no initializer, so it stays null until assigned.
	 */
	public String	msg;
}
