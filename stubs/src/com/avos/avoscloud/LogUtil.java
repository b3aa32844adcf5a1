package com.avos.avoscloud;

import android.util.Log;

/** Stand-in for LeanCloud's LogUtil: LogUtil.log.v(text) writes to the Android log. */
public class LogUtil {
	public static class log {
		public static void v(String text) {
			Log.v("LogUtil", String.valueOf(text));
		}
	}
}
