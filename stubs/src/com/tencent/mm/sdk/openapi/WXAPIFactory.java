package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the WeChat SDK's WXAPIFactory. There is no WeChat: isWXAppInstalled() is false
 * (and getWXAppSupportAPI() 0) unless a test calls setWXAppInstalledForTests(true). sendReq
 * records the request (sentRequests()) and returns true; nothing answers it, so a payment stays
 * unpaid. Only a test's own answerPaidForTests(true) makes each later PayReq answered: the next
 * handleIntent then gives the handler a PayResp with errCode 0.
 */
public class WXAPIFactory {
	private static volatile boolean installed;
	private static volatile boolean answerPaid;
	private static final List<BaseReq> sent = new ArrayList<BaseReq>();
	private static final List<BaseResp> answers = new ArrayList<BaseResp>();

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api();
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api();
	}

	public static void setWXAppInstalledForTests(boolean value) {
		installed = value;
	}

	public static void answerPaidForTests(boolean value) {
		answerPaid = value;
	}

	/** The requests handed to sendReq so far, oldest first. */
	public static synchronized List<BaseReq> sentRequests() {
		return new ArrayList<BaseReq>(sent);
	}

	private static class Api implements IWXAPI {
		public boolean registerApp(String appId) {
			return true;
		}

		public boolean isWXAppInstalled() {
			return installed;
		}

		public boolean isWXAppSupportAPI() {
			return installed;
		}

		public int getWXAppSupportAPI() {
			return installed ? 0x22000001 : 0;
		}

		public boolean sendReq(BaseReq req) {
			synchronized (WXAPIFactory.class) {
				sent.add(req);
				if (answerPaid && req instanceof PayReq) {
					PayResp resp = new PayResp();
					resp.errCode = 0;
					resp.prepayId = ((PayReq) req).prepayId;
					resp.transaction = req.transaction;
					answers.add(resp);
				}
			}
			return true;
		}

		/**
		 * Ignores the intent and hands out the oldest queued answer, unlike the WeChat SDK, which
		 * reads the answer from the intent.
		 */
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			BaseResp resp;
			synchronized (WXAPIFactory.class) {
				if (answers.isEmpty()) {
					return false;
				}
				resp = answers.remove(0);
			}
			handler.onResp(resp);
			return true;
		}
	}
}
