package com.umeng.message;

/** Stand-in for Umeng push's IUmengRegisterCallback: told the device token once push is enabled. */
public interface IUmengRegisterCallback {
	void onRegistered(String deviceToken);
}
