package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Tencent QQ's Tencent: no QQ client. shareToQQ / shareToQzone keep the share's params
 * (shares()) and answer the listener with onComplete({"ret":0}) on the main thread, as QQ does
 * after a share; onActivityResultData has no pending result and returns false.
 */
public class Tencent {
	private static final List<Bundle> shares = new ArrayList<Bundle>();
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share(params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share(params, listener);
	}

	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}

	/** The params of every share so far, oldest first. */
	public static synchronized List<Bundle> shares() {
		return new ArrayList<Bundle>(shares);
	}

	private void share(Bundle params, final IUiListener listener) {
		synchronized (Tencent.class) {
			shares.add(new Bundle(params));
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				try {
					listener.onComplete(new JSONObject().put("ret", 0));
				} catch (JSONException e) {
					listener.onError(new UiError(-1, e.getMessage(), null));
				}
			}
		});
	}
}
