/*
 * Holds one chat conversation in two ways: as names for the conversation_table schema and as a
 * plain data object for one row. The static constants give the table and column names that
 * DbHelper uses to build the table, and COLUMNS groups them for queries. The instance fields carry
 * one row's values through the getters and setters or the all-fields constructor.
 */
package com.cydeto.freshfruit.db.bean;

public class Conversation {
	public static final String  TableName="conversation_table";
	public static final String  _Id="id";
	public static final String  ConversationId="conversation_id";
	public static final String  CurrentUserId="current_user_id";
	public static final String ChaterId="chater_id";
	public static final String ChaterName="chater_name";
	public static final String ChaterImg="chater_img";
	public static final String LatestTime="latest_time";
	public static final String LatestMsg="latest_msg";
	public static final String LatestMsgType="latest_msg_type";
	public static final String ReadFlag="read_flag";
	

	/**
	 * COLUMNS puts latest_msg before latest_time, while the constructor takes latestTime before
	 * latestMsg, so code that maps cursor indexes to constructor arguments has to follow each
	 * order separately.
	 */
	public static final String[] COLUMNS = new String[] {
		_Id,
		ConversationId,
		CurrentUserId,
		ChaterId,
		ChaterName,
		ChaterImg,
		LatestMsg,
		LatestTime,
		LatestMsgType,
		ReadFlag
	};
	
	private String id;
	private String conversationId;
	private String currentUserId;
	private String chaterId;
	private String chaterName;
	private String chaterImg;
	private String latestTime;
	private String latestMsg;
	/**
	 * The message type and read flag are plain ints with no range check; what their values mean is
	 * set by the code that writes them.
	 */
	private int latestMsgType;
	private int readFlag;
	
	
	public String getId() {
		return id;
	}



	public void setId(String id) {
		this.id = id;
	}



	public String getConversationId() {
		return conversationId;
	}



	public void setConversationId(String conversationId) {
		this.conversationId = conversationId;
	}



	public String getCurrentUserId() {
		return currentUserId;
	}



	public void setCurrentUserId(String currentUserId) {
		this.currentUserId = currentUserId;
	}



	public String getChaterId() {
		return chaterId;
	}



	public void setChaterId(String chaterId) {
		this.chaterId = chaterId;
	}



	public String getChaterName() {
		return chaterName;
	}



	public void setChaterName(String chaterName) {
		this.chaterName = chaterName;
	}



	public String getChaterImg() {
		return chaterImg;
	}



	public void setChaterImg(String chaterImg) {
		this.chaterImg = chaterImg;
	}



	public String getLatestTime() {
		return latestTime;
	}



	public void setLatestTime(String latestTime) {
		this.latestTime = latestTime;
	}



	public String getLatestMsg() {
		return latestMsg;
	}



	public void setLatestMsg(String latestMsg) {
		this.latestMsg = latestMsg;
	}



	public int getLatestMsgType() {
		return latestMsgType;
	}



	public void setLatestMsgType(int latestMsgType) {
		this.latestMsgType = latestMsgType;
	}



	public int getReadFlag() {
		return readFlag;
	}



	public void setReadFlag(int readFlag) {
		this.readFlag = readFlag;
	}


	/**
	 * The empty constructor leaves every String null and both ints at 0, ready to be filled field
	 * by field through the setters.
	 */
	public Conversation() {
	}
	



	/**
	 * Every argument is stored as given, with no null or range checks.
	 */
	public Conversation(String id, String conversationId, String currentUserId,
			String chaterId, String chaterName, String chaterImg,
			String latestTime, String latestMsg, int latestMsgType,
			int readFlag) {
		this.id = id;
		this.conversationId = conversationId;
		this.currentUserId = currentUserId;
		this.chaterId = chaterId;
		this.chaterName = chaterName;
		this.chaterImg = chaterImg;
		this.latestTime = latestTime;
		this.latestMsg = latestMsg;
		this.latestMsgType = latestMsgType;
		this.readFlag = readFlag;
	}



	
}
