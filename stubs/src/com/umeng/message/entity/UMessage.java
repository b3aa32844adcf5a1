package com.umeng.message.entity;

import java.util.Map;

/** Stand-in for Umeng push's UMessage: one pushed message. */
public class UMessage {
	public int builder_id;
	public String title;
	public String text;
	public Map<String, String> extra;
}
