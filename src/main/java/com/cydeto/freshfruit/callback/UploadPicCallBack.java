package com.cydeto.freshfruit.callback;

/**
 * Single-method callback passed one string, netpath, when uploadFinish is called.
 */
public interface UploadPicCallBack {
	public void uploadFinish(String netpath);
}
