/*
 * Holds one package listing as ten strings: id, picture path, title, introduction, unit name, sale
 * price, sales volume, intended users, age groups and listing date. The constructor takes all ten
 * in that order, and each has a getter and setter. Prices, volume and date stay as text, so
 * sorting or summing them needs parsing first.
 */
package com.cydeto.freshfruit.bean;

public class DIYPackage {
	private String id;//id
	private String picPath;//图片地址
	private String title;//标题
	private String instroduce;//产品简介
	private String unitName;//单位名称
	private String salePrice;//销售价
	private String salesVolume;//销量
	private String applyIntended;//适用对象
	private String ageGroup;//年龄段,可以有多个，以，号隔开
	private String publishDate;//上架日期
	
	/**
	 * All ten parameters are strings matched by position. Swapping two, such as salePrice and
	 * salesVolume, still compiles but stores each value in the wrong field, so keep the declared
	 * field order.
	 */
	public DIYPackage(String id,String picPath,String title,String instroduce,String unitName,String salePrice,String salesVolume,
			String applyIntended,String ageGroup,String publishDate){
		this.id = id;
		this.picPath = picPath;
		this.title = title;
		this.instroduce = instroduce;
		this.unitName = unitName;
		this.salePrice = salePrice;
		this.salesVolume = salesVolume;
		this.applyIntended = applyIntended;
		this.ageGroup = ageGroup;
		this.publishDate = publishDate;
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
	/**
	 * Raw text; no number format is checked here, so callers parsing it must handle a null or
	 * malformed value.
	 */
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
	public String getApplyIntended() {
		return applyIntended;
	}
	public void setApplyIntended(String applyIntended) {
		this.applyIntended = applyIntended;
	}
	public String getAgeGroup() {
		return ageGroup;
	}
	public void setAgeGroup(String ageGroup) {
		this.ageGroup = ageGroup;
	}
	public String getPublishDate() {
		return publishDate;
	}
	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}
	
	
}
