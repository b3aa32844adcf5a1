package com.cydeto.freshfruit.callback;

/**
 * Single-method callback receiving an integer index through afterLogin.
 */
public interface LoginCallBack {
	public void afterLogin(int index);
}
