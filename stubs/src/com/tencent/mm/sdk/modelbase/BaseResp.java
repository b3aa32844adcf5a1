package com.tencent.mm.sdk.modelbase;

/** Stand-in for the WeChat SDK's BaseResp: WeChat's answer, given to IWXAPIEventHandler.onResp (errCode 0 = done). */
public class BaseResp {
	public int errCode;
	public String errStr;
	public String transaction;
}
