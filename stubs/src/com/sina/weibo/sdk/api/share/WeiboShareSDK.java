package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Weibo SDK's WeiboShareSDK. There is no Weibo client: isWeiboAppSupportAPI() is
 * false, sendRequest keeps the request (requests()) and returns true; the web-authorised form
 * cannot log in here, so its listener gets onCancel() on the main thread. handleWeiboResponse
 * finds no answer and returns false.
 */
public class WeiboShareSDK {
	private static final List<SendMultiMessageToWeiboRequest> requests = new ArrayList<SendMultiMessageToWeiboRequest>();

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new Api();
	}

	/** The share requests so far, oldest first. */
	public static synchronized List<SendMultiMessageToWeiboRequest> requests() {
		return new ArrayList<SendMultiMessageToWeiboRequest>(requests);
	}

	private static class Api implements IWeiboShareAPI {
		public boolean registerApp() {
			return true;
		}

		public boolean isWeiboAppSupportAPI() {
			return false;
		}

		public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
			return false;
		}

		public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
			synchronized (WeiboShareSDK.class) {
				requests.add(request);
			}
			return true;
		}

		public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
				String token, final WeiboAuthListener listener) {
			sendRequest(activity, request);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					listener.onCancel();
				}
			});
			return true;
		}
	}
}
