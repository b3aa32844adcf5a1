package com.cydeto.freshfruit.callback;

/**
 * Listener whose onImageAdd FruitImageAdd.onSelect calls on every registered implementation.
 */
public interface FruitImageAddCallBack{
	public void onImageAdd();
}
