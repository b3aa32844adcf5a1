/*
 * Names the SQLite table and columns for system messages and holds one message row. Database code
 * uses the static names to build and query the table, and uses the instance fields to carry a row
 * in and out.
 */
package com.cydeto.freshfruit.db.bean;

/**
 * A system message of the local message table (column names for DbHelper/DBUtil and the row).
 * msgType is one of Constant.MsgType, hasRead one of Constant.MsgReadFlag (0 read, 1 not read).
 */
public class Message {
	public static final String Table_name = "message_table";
	public static final String _id = "_id";
	public static final String Title = "title";
	public static final String Time = "time";
	public static final String Intro = "intro";
	public static final String Detail = "detail";
	public static final String Msg_type = "msg_type";
	public static final String Has_read = "has_read";

	/**
	 * Column order for queries; a reader that takes values by position depends on this order.
	 */
	public static final String[] Columns = new String[] { _id, Title, Time, Intro, Detail, Msg_type, Has_read };

	/**
	 * Row id from the table; stays 0 until it is set from a stored row.
	 */
	private int id;
	private String title;
	private String time;
	private String intro;
	private String detail;
	private int msgType;
	/**
	 * Read flag kept as an int (0 read, 1 not read), not as a boolean.
	 */
	private int hasRead;

	public Message() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	/**
	 * Returns the int flag and not a boolean, despite the is prefix.
	 */
	public int isHasRead() {
		return hasRead;
	}

	public void setHasRead(int hasRead) {
		this.hasRead = hasRead;
	}
}
