package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMException;

/** Stand-in for LeanCloud IM's AVIMConversationCallback: its done(..) is called on the main thread. */
public abstract class AVIMConversationCallback {
	public abstract void done(AVIMException e);
}
