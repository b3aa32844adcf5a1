package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;

/** Stand-in for LeanCloud IM's AVIMSingleMessageQueryCallback: its done(..) is called on the main thread. */
public abstract class AVIMSingleMessageQueryCallback {
	public abstract void done(AVIMMessage message, AVIMException e);
}
