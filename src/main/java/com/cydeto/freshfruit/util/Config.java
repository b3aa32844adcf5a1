package com.cydeto.freshfruit.util;

/**
 * Build switches: which servers Constant picks, the SharedPreferences name / log tag, and whether
 * FLog prints.
 */
public class Config {
	/** 0 = local server (shows "内部测试版"), 1 = test servers, 2 = production servers */
	public static int isDebug = 1;
	/** SpUtil's preferences name and FLog's tag */
	public static String TAG = "freshfruit";
	/**
	 * When false, FLog prints nothing.
	 */
	public static boolean printLog = true;
}
