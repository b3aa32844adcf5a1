package com.cydeto.freshfruit.bean;

/**
 * A node of the fruit knowledge tree (FRUIT_GARDEN / TASTE_GARDEN item).
 */
public class JsonFruitName {
	private String id;
	private String name;
	/**
	 * Kept as the received string. No value is interpreted here.
	 */
	private String statusFlag;

	public JsonFruitName(String id, String name, String statusFlag) {
		this.id = id;
		this.name = name;
		this.statusFlag = statusFlag;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getStatusFlag() {
		return statusFlag;
	}
}
