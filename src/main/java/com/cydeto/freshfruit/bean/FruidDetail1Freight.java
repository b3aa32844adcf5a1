/*
 * Holds one freight rule tied to a product detail. It stores record fields (id, remarks, create
 * and update dates, status flag) followed by the rule's own values (freightId, name, startNum,
 * startPrice, addNum, addPrice, starts and totalPrice). All thirteen are strings set through one
 * constructor in that order, each with a getter and setter. No price is worked out here.
 */
package com.cydeto.freshfruit.bean;

/**
 * 产品详细对应的运费信息
 */
public class FruidDetail1Freight {
	private String id;
	private String remarks;
	private String createDate;
	private String updateDate;
	private String statusFlag;
	
	private String freightId;
	private String name;
	private String startNum;
	private String startPrice;
	private String addNum;
	private String addPrice;
	private String starts;
	/**
	 * Stored exactly as passed; it is not recomputed when startNum, startPrice, addNum or addPrice
	 * change.
	 */
	private String totalPrice;
	
	/**
	 * Thirteen positional string parameters in field order, record fields first and rule values
	 * after. Moving any argument, for example swapping startPrice and addPrice, compiles and
	 * silently stores wrong values.
	 */
	public FruidDetail1Freight(String id,String remarks,String createDate,String updateDate,String statusFlag,
			String freightId,String name,String startNum,String startPrice,
			String addNum,String addPrice,String starts,String totalPrice){
		this.id = id;
		this.remarks = remarks;
		this.createDate = createDate;
		this.updateDate = updateDate;
		this.statusFlag = statusFlag;
		
		this.freightId = freightId;
		this.name = name;
		this.startNum = startNum;
		this.startPrice = startPrice;
		this.addNum = addNum;
		this.addPrice = addPrice;
		this.starts = starts;
		this.totalPrice = totalPrice;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
	public String getStatusFlag() {
		return statusFlag;
	}
	public void setStatusFlag(String statusFlag) {
		this.statusFlag = statusFlag;
	}
	public String getFreightId() {
		return freightId;
	}
	public void setFreightId(String freightId) {
		this.freightId = freightId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getStartNum() {
		return startNum;
	}
	public void setStartNum(String startNum) {
		this.startNum = startNum;
	}
	/**
	 * Text, so any freight calculation must parse it together with the other number fields.
	 */
	public String getStartPrice() {
		return startPrice;
	}
	public void setStartPrice(String startPrice) {
		this.startPrice = startPrice;
	}
	public String getAddNum() {
		return addNum;
	}
	public void setAddNum(String addNum) {
		this.addNum = addNum;
	}
	public String getAddPrice() {
		return addPrice;
	}
	public void setAddPrice(String addPrice) {
		this.addPrice = addPrice;
	}
	public String getStarts() {
		return starts;
	}
	public void setStarts(String starts) {
		this.starts = starts;
	}
	public String getTotalPrice() {
		return totalPrice;
	}
	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}
	
}
