/*
 * Describes one goods line inside an order detail: identity, display text, price, stock, the
 * quantity bought, cart and distribution keys, and two flags. Values arrive through a single
 * 14-argument constructor and are then read or replaced one by one. Prices and sales volume stay
 * as Strings, while stock and quantity are ints.
 */
package com.cydeto.freshfruit.bean;

public class RetailerOrderDetailGoods {
	private String id;
	private String picPath;
	private String title;
	private String instroduce;
	private String unitName;
	private String salePrice;
	private String salesVolume;
	/**
	 * stock and num are separate ints with no check between them. A caller that adjusts num must
	 * compare it with stock itself; for example, num 5 against stock 3 is stored without
	 * complaint.
	 */
	private int stock;
	private int num;//商品购买数量
	private String cartId;//门市订单购物车id
	private String applyIntendedIds;//门市订单分销商品接口key
	/**
	 * pics is one String, distinct from picPath; the two are set and read independently.
	 */
	private String pics;
	/**
	 * setmeal and step are plain flags, read through isSetmeal and isStep.
	 */
	private boolean setmeal;
	private boolean step;
	/**
	 * The arguments are positional, and stock comes before num. Both are ints, so swapping them
	 * compiles unnoticed.
	 */
	public RetailerOrderDetailGoods(String id, String picPath, String title,
			String instroduce, String unitName, String salePrice,
			String salesVolume, int stock, int num, String cartId,
			String applyIntendedIds, String pics, boolean setmeal, boolean step) {
		super();
		this.id = id;
		this.picPath = picPath;
		this.title = title;
		this.instroduce = instroduce;
		this.unitName = unitName;
		this.salePrice = salePrice;
		this.salesVolume = salesVolume;
		this.stock = stock;
		this.num = num;
		this.cartId = cartId;
		this.applyIntendedIds = applyIntendedIds;
		this.pics = pics;
		this.setmeal = setmeal;
		this.step = step;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPicPath() {
		return picPath;
	}
	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getInstroduce() {
		return instroduce;
	}
	public void setInstroduce(String instroduce) {
		this.instroduce = instroduce;
	}
	public String getUnitName() {
		return unitName;
	}
	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}
	public String getSalePrice() {
		return salePrice;
	}
	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}
	public String getSalesVolume() {
		return salesVolume;
	}
	public void setSalesVolume(String salesVolume) {
		this.salesVolume = salesVolume;
	}
	public int getStock() {
		return stock;
	}
	public void setStock(int stock) {
		this.stock = stock;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public String getCartId() {
		return cartId;
	}
	public void setCartId(String cartId) {
		this.cartId = cartId;
	}
	public String getApplyIntendedIds() {
		return applyIntendedIds;
	}
	public void setApplyIntendedIds(String applyIntendedIds) {
		this.applyIntendedIds = applyIntendedIds;
	}
	public String getPics() {
		return pics;
	}
	public void setPics(String pics) {
		this.pics = pics;
	}
	public boolean isSetmeal() {
		return setmeal;
	}
	public void setSetmeal(boolean setmeal) {
		this.setmeal = setmeal;
	}
	public boolean isStep() {
		return step;
	}
	public void setStep(boolean step) {
		this.step = step;
	}
	
}
