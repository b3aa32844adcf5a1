/*
 * Holds one dietitian article as read-only strings, set once in the constructor and exposed
 * through getters.
 */
package com.cydeto.freshfruit.bean;

/**
 * 营养师文章 (GET_DIETICIAN_ARTICAL_LIST row)
 */
public class Artical {
	private String id;
	private String title;
	private String author;
	private String releaseDate;
	/**
	 * The reply and view counts are stored as strings; callers must parse them before doing any
	 * arithmetic.
	 */
	private String replayNum;
	private String browseNum;

	public Artical(String id, String title, String author, String releaseDate, String replayNum, String browseNum) {
		this.id = id;
		this.title = title;
		this.author = author;
		this.releaseDate = releaseDate;
		this.replayNum = replayNum;
		this.browseNum = browseNum;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public String getReplayNum() {
		return replayNum;
	}

	public String getBrowseNum() {
		return browseNum;
	}
}
