/*
 * One dietitian set meal: an id, a name and a picture address, fixed at construction.
 */
package com.cydeto.freshfruit.bean;

/**
 * 营养师套餐 (GET_DIETICAN_COMBO_LIST row: id, setmealName, pic)
 */
public class DietianCombo {
	private String id;
	private String name;
	private String imageUrl;

	public DietianCombo(String id, String name, String imageUrl) {
		this.id = id;
		this.name = name;
		this.imageUrl = imageUrl;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
