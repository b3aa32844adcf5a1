package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMClient;

/** Stand-in for LeanCloud IM's AVIMClientCallback: its done(..) is called on the main thread. */
public abstract class AVIMClientCallback {
	public abstract void done(AVIMClient client, AVIMException e);
}
