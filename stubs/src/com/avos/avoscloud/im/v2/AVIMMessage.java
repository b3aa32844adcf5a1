package com.avos.avoscloud.im.v2;

/** Stand-in for LeanCloud IM's AVIMMessage: sender, conversation, id and time are set when it is sent. */
public class AVIMMessage {
	String from;
	String conversationId;
	String messageId;
	long timestamp;
	protected String content;

	public String getFrom() {
		return from;
	}

	public String getConversationId() {
		return conversationId;
	}

	public String getMessageId() {
		return messageId;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
