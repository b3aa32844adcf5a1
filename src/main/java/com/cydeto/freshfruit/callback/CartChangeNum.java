/*
 * Single shared registry of CartChangeNumCallBack listeners; onNumChange fans out to every entry
 * in registration order.
 */
package com.cydeto.freshfruit.callback;

import java.util.ArrayList;

/**
 *
 * 购物车里的商品数量改变监听
 *
 *
 */
public class CartChangeNum {

	private CartChangeNum() {
		// do nothing now
	}

	private static CartChangeNum cartChangeNumCallBack = new CartChangeNum();

	public static CartChangeNum getInstance() {
		return cartChangeNumCallBack;
	}

	/**
	 * The list is public and not synchronized, so callers can modify it directly, and all access
	 * should stay on one thread.
	 */
	public ArrayList<CartChangeNumCallBack> list = new ArrayList<CartChangeNumCallBack>();

	public void addCallBack(CartChangeNumCallBack cartChangerNumCallBack) {
		list.add(cartChangerNumCallBack);
	}

	public void removeCallBack(CartChangeNumCallBack cartChangerNumCallBack) {
		list.remove(cartChangerNumCallBack);
	}

	/**
	 * The argument is ignored; every registered listener is removed.
	 */
	public void removeAllCallBack(CartChangeNumCallBack cartChangerNumCallBack) {
		list.clear();
	}

	/**
	 * A listener added twice is called twice; list.remove removes only one occurrence.
	 */
	public void onNumChange() {
		for (int x = 0; x < list.size(); x++) {
			list.get(x).onNumChange();
		}
	}

}
