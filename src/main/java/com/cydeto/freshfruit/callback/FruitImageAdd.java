/*
 * Single shared registry of FruitImageAddCallBack listeners, with onSelect calling onImageAdd on
 * each one in registration order.
 */
package com.cydeto.freshfruit.callback;

import java.util.ArrayList;

/**
 * 图片添加回调
 *
 */
public class FruitImageAdd {

	private FruitImageAdd() {
		// do nothing now
	}

	private static FruitImageAdd imageAddCallBack = new FruitImageAdd();

	public static FruitImageAdd getInstance() {
		return imageAddCallBack;
	}

	/**
	 * Unlike the other registries here, this list is private, so it changes only through the add
	 * and remove methods.
	 */
	private ArrayList<FruitImageAddCallBack> list = new ArrayList<FruitImageAddCallBack>();

	public void addCallBack(FruitImageAddCallBack fruitImageAddCallBack) {
		list.add(fruitImageAddCallBack);
	}

	public void removeCallBack(FruitImageAddCallBack fruitImageAddCallBack) {
		list.remove(fruitImageAddCallBack);
	}

	/**
	 * The argument is ignored and every listener is dropped.
	 */
	public void removeAllCallBack(FruitImageAddCallBack fruitImageAddCallBack) {
		list.clear();
	}

	/**
	 * Despite its name, this dispatches onImageAdd; a listener added twice is called twice.
	 */
	public void onSelect() {
		for (int x = 0; x < list.size(); x++) {
			list.get(x).onImageAdd();
		}
	}

}
