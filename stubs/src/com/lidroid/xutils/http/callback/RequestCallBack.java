package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/** Stand-in for xUtils' RequestCallBack: every method is called on the main thread. */
public abstract class RequestCallBack<T> {
	public void onStart() {
	}

	/** total > 0 bytes; isUploading tells an upload from a download. */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
