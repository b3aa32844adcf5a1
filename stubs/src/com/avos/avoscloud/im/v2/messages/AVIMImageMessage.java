package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.im.v2.AVIMMessage;

/**
 * Stand-in for LeanCloud IM's AVIMImageMessage: a message holding a picture's location (a local
 * path or a URL, handed over unchanged since the hub runs in this JVM).
 */
public class AVIMImageMessage extends AVIMMessage {
	public AVIMImageMessage(String fileUrl) {
		content = fileUrl;
	}

	public String getFileUrl() {
		return content;
	}
}
