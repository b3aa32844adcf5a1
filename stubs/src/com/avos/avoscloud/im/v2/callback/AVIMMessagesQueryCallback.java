package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import java.util.List;

/** Stand-in for LeanCloud IM's AVIMMessagesQueryCallback: its done(..) is called on the main thread. */
public abstract class AVIMMessagesQueryCallback {
	public abstract void done(List<AVIMMessage> messages, AVIMException e);
}
