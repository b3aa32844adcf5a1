/*
 * Holds one recommendation block, made of a title, a fruit name, a description and a list of
 * pictures, all fixed at construction.
 */
package com.cydeto.freshfruit.bean;

import java.util.ArrayList;

/**
 * A recommendation block (title, fruit name, description and its pictures) for RecommendHomeAdapter.
 */
public class RecommendHomeBean {
	private String title;
	private String name;
	private String description;
	/**
	 * Kept as the same list object the constructor received.
	 */
	private ArrayList<RecommendFruitPic> arrayList;

	public RecommendHomeBean(String title, String name, String description, ArrayList<RecommendFruitPic> arrayList) {
		this.title = title;
		this.name = name;
		this.description = description;
		this.arrayList = arrayList;
	}

	public String getTitle() {
		return title;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public ArrayList<RecommendFruitPic> getArrayList() {
		return arrayList;
	}
}
