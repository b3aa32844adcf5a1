/*
 * Describes one progress entry: its id, creation date text, name and a list of picture strings. No
 * constructor is declared, so every field starts null until its setter is called.
 */
package com.cydeto.freshfruit.bean;

import java.util.ArrayList;

public class ProgressBean {
	private String progressId;
	private String creatDate;
	private String progressName;
	private ArrayList<String> pics;
	public String getProgressId() {
		return progressId;
	}
	public void setProgressId(String progressId) {
		this.progressId = progressId;
	}
	public String getCreatDate() {
		return creatDate;
	}
	public void setCreatDate(String creatDate) {
		this.creatDate = creatDate;
	}
	public String getProgressName() {
		return progressName;
	}
	public void setProgressName(String progressName) {
		this.progressName = progressName;
	}
	public ArrayList<String> getPics() {
		return pics;
	}
	/**
	 * Stores the caller's list itself, and getPics returns that same list, so later changes made
	 * through either side show up in both.
	 */
	public void setPics(ArrayList<String> pics) {
		this.pics = pics;
	}
}
