package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/** Stand-in for the WeChat SDK's PayResp: the answer to a PayReq (errCode 0 = paid). */
public class PayResp extends BaseResp {
	public String prepayId;
}
