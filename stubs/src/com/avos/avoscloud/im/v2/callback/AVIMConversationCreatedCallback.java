package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMConversation;

/** Stand-in for LeanCloud IM's AVIMConversationCreatedCallback: its done(..) is called on the main thread. */
public abstract class AVIMConversationCreatedCallback {
	public abstract void done(AVIMConversation conversation, AVIMException e);
}
