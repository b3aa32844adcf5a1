package com.cydeto.freshfruit.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One shop of the cart (CART obj.shops[]) with its lines; sorted by shopId so the list keeps its order.
 */
public class CartShop implements Comparable<CartShop> {
	private String shopId;
	private String shopName;
	/**
	 * Starts as an empty list. getFruitList returns this same list, so callers add lines to it
	 * directly.
	 */
	private List<CartFruit> fruitList = new ArrayList<CartFruit>();

	public CartShop(String shopId, String shopName) {
		this.shopId = shopId;
		this.shopName = shopName;
	}

	public String getShopId() {
		return shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public List<CartFruit> getFruitList() {
		return fruitList;
	}

	public void setFruitList(List<CartFruit> fruitList) {
		this.fruitList = fruitList;
	}

	@Override
	public int compareTo(CartShop another) {
		// This is plain text order, so "10" sorts before "9". shopId must not be null.
		return shopId.compareTo(another.shopId);
	}
}
