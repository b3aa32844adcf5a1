/*
 * Holds one dropdown entry, an id and a display name, ordered by id.
 */
package com.cydeto.freshfruit.bean;

/**
 * 下拉框的一项：id 和显示名称
 */
public class SpinnerCommentBean implements Comparable<SpinnerCommentBean> {
	private String id;
	private String name;

	public SpinnerCommentBean(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public int compareTo(SpinnerCommentBean another) {
		// Ids compare as text, character by character, so "10" sorts before "2".
		return id.compareTo(another.id);
	}
}
