package com.avos.avoscloud.im.v2;

/** Stand-in for LeanCloud IM's AVIMMessageHandler: gets the messages the hub delivers to an open client. */
public class AVIMMessageHandler {
	public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
	}

	public void onMessageReceipt(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
	}
}
