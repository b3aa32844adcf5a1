/*
 * Holds one chat message for display: the conversation and sender it belongs to, its content, its
 * time, who sent it and what kind of content it carries. It starts empty and is filled by setters.
 */
package com.cydeto.freshfruit.db.bean;

/**
 * One chat message as shown by ChatAdapter: chatType Constant.ChatMsgType (0 received, 1 sent),
 * msgType Constant.ChatMsg (0 text, 1 image URL in content), time in ms as text.
 */
public class ChatDetail {
	private String conversationId;
	private String userId;
	private String userName;
	private String userImg;
	private String content;
	/**
	 * Milliseconds kept as text, so a caller must parse it before doing any time arithmetic.
	 */
	private String time;
	/**
	 * Who sent it: 0 received, 1 sent.
	 */
	private int chatType;
	/**
	 * Decides how content is read: 0 plain text, 1 an image URL.
	 */
	private int msgType;

	/**
	 * No-argument constructor; every field stays null or 0 until its setter is called.
	 */
	public ChatDetail() {
	}

	public String getConversationId() {
		return conversationId;
	}

	public void setConversationId(String conversationId) {
		this.conversationId = conversationId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserImg() {
		return userImg;
	}

	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getChatType() {
		return chatType;
	}

	public void setChatType(int chatType) {
		this.chatType = chatType;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
}
