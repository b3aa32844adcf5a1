/*
 * A cart line held mostly as strings. Only the count and the tick can change after construction.
 * compareTo orders lines by their cart id.
 */
package com.cydeto.freshfruit.bean;

/**
 * One cart line (CART goods[]): the goods, its cart id, unit price, count and the local tick.
 * Sorted by cartId, so lines stay in the order they were added.
 */
public class CartFruit implements Comparable<CartFruit> {
	private String goodsId;
	private String cartId;
	private String price;
	private String fruitName;
	private String fruitNum;
	private String unitName;
	private String stock;
	private String fruitImg;
	private boolean selected;

	public CartFruit(String goodsId, String cartId, String price, String fruitName, String fruitNum,
			String unitName, String stock, String fruitImg, boolean selected) {
		this.goodsId = goodsId;
		this.cartId = cartId;
		this.price = price;
		this.fruitName = fruitName;
		this.fruitNum = fruitNum;
		this.unitName = unitName;
		this.stock = stock;
		this.fruitImg = fruitImg;
		this.selected = selected;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getCartId() {
		return cartId;
	}

	public String getPrice() {
		return price;
	}

	public String getFruitName() {
		return fruitName;
	}

	public String getFruitNum() {
		return fruitNum;
	}

	/**
	 * The count stays a string, so the caller converts it before doing any quantity arithmetic.
	 */
	public void setFruitNum(String fruitNum) {
		this.fruitNum = fruitNum;
	}

	public String getUnitName() {
		return unitName;
	}

	public String getFruitImg() {
		return fruitImg;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Compares cart ids as numbers when both parse, so "9" comes before "10", where a plain string
	 * compare would put "10" first. If either id is not a valid long, the pair falls back to
	 * string order.
	 */
	@Override
	public int compareTo(CartFruit another) {
		try {
			return Long.valueOf(cartId).compareTo(Long.valueOf(another.cartId));
		} catch (NumberFormatException e) {
			// When this side's cartId is null, Long.valueOf throws NumberFormatException, and this
			// fallback then throws NullPointerException.
			return cartId.compareTo(another.cartId);
		}
	}
}
