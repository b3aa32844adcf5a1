package com.cydeto.freshfruit.db.bean;

/**
 * A saved search term, and the constants of its SQLite table (DbHelper creates it, DBUtil reads it).
 */
public class Search {
	public static String Table_name = "search_history";
	public static String _id = "_id";
	public static String Content = "content";
	/**
	 * The order of Columns is the query projection; cursor indexes follow it.
	 */
	public static String[] Columns = { _id, Content };

	/**
	 * id is only set, for rows read back; it is never read from here.
	 */
	private int id;
	private String content;

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
