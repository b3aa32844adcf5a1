/*
 * Holds one recommended set meal: its id, name, picture and the reason it is recommended, all
 * read-only once built.
 */
package com.cydeto.freshfruit.bean;

/**
 * A recommended set meal (user/recommend/randomSetmeal item).
 */
public class RecommendHomeBean1 {
	private String id;
	private String setmealName;
	/**
	 * Picture reference as the server sent it, not checked here.
	 */
	private String pic;
	private String reason;

	public RecommendHomeBean1(String id, String setmealName, String pic, String reason) {
		this.id = id;
		this.setmealName = setmealName;
		this.pic = pic;
		this.reason = reason;
	}

	public String getId() {
		return id;
	}

	public String getSetmealName() {
		return setmealName;
	}

	public String getPic() {
		return pic;
	}

	public String getReason() {
		return reason;
	}
}
