/*
 * Holds one image entry: its UUID, URL, bitmap, an add-image flag and an id, with entries ordered
 * by id.
 */
package com.cydeto.freshfruit.bean;

import android.graphics.Bitmap;

public class AddImage implements Comparable<AddImage>{
	private String imageUUID;
	private String imageUrl;
	private boolean isAddImage;
	private Integer id;
	
	private Bitmap bmp;
	
	public String getImageUUID() {
		return imageUUID;
	}
	public void setImageUUID(String imageUUID) {
		this.imageUUID = imageUUID;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public boolean isAddImage() {
		return isAddImage;
	}
	/**
	 * Returns the same flag as isAddImage.
	 */
	public boolean getAddImage() {
		return isAddImage;
	}
	public void setAddImage(boolean isAddImage) {
		this.isAddImage = isAddImage;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Bitmap getBmp() {
		return bmp;
	}
	public void setBmp(Bitmap bmp) {
		this.bmp = bmp;
	}
	/**
	 * Sorts by ascending id, so ids 2 and 5 give a negative result with 2 first. Both ids must be
	 * set, since a null id throws NullPointerException.
	 */
	@Override
	public int compareTo(AddImage c) {
		return getId().compareTo(c.getId());
	}
}
