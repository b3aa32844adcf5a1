/*
 * Pairs a category name with its bitmap; both are set in the constructor and can be replaced
 * through setters.
 */
package com.cydeto.freshfruit.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class FruitCategoryData implements Serializable {
    private String cateGoryName;
	/**
	 * Holds the bitmap reference as given, with no copying or scaling done here.
	 */
	private Bitmap fruitBitmap;

	public FruitCategoryData(String cateGoryName, Bitmap bitmap) {
        this.cateGoryName = cateGoryName;
		this.fruitBitmap = bitmap;
	}

	public String getCateGoryName() {
		return cateGoryName;
	}

	public void setCateGoryName(String cateGoryName) {
		this.cateGoryName = cateGoryName;
	}

	public Bitmap getFruitBitmap() {
		return fruitBitmap;
	}

	public void setFruitBitmap(Bitmap fruitBitmap) {
		this.fruitBitmap = fruitBitmap;
	}

}
