package com.tencent.tauth;

/** Stand-in for Tencent QQ's IUiListener: the outcome of a QQ share. */
public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
