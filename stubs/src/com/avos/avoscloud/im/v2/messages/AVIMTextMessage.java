package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.im.v2.AVIMMessage;

/** Stand-in for LeanCloud IM's AVIMTextMessage: a message holding a text. */
public class AVIMTextMessage extends AVIMMessage {
	public String getText() {
		return content;
	}

	public void setText(String text) {
		content = text;
	}
}
