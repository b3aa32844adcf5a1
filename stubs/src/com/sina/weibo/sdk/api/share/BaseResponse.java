package com.sina.weibo.sdk.api.share;

/** Stand-in for the Weibo SDK's BaseResponse: Weibo's answer to a share (errCode 0 = done). */
public class BaseResponse {
	public int errCode;
	public String errMsg;
	public String transaction;
}
