/*
 * Collects the fields of one goods listing as submitted for an update: grade, title, description,
 * unit, stock, starting quantity, freight and weight, price, listing method, advance, balance and
 * shipping dates, review status, tiered prices and a format value. Everything except the tier list
 * is a String kept exactly as passed, so numbers and dates are neither parsed nor checked here.
 * The object is built once through the 16-argument constructor and can then be read or changed
 * field by field.
 */
package com.cydeto.freshfruit.bean;

import java.util.ArrayList;

public class UpdataGoodData {
	private String fruitIdType;/*水果品相*/
	private String title;//商品标题
	private String instruction;//商品介绍
	private String unitName;/*单位*/
	private String stock;/*库存*/
	/**
	 * stock and startStep are text, for example "100" and "5", so any comparison between them
	 * needs parsing first.
	 */
	private String startStep;/*起步数*/
	private String freightType;/*运费类型*/
	private String goodsWeight;/*单件重量（斤）*/
	private String salePrice;//商品价格
	private String groundTypeName;//商品上架方式
	private String advancesEndDate;/*预付款截止日期*/
	private String balanceEndDate;/*尾款截止日期*/
	private String sendDate;/*发货日期*/
	private String verifyStatus;/*审核状态*/
	/**
	 * Held by reference: the list given to the constructor or setter is the same one
	 * getStepPriceList returns, so edits to it are visible to every holder.
	 */
	private ArrayList<StepPrice> stepPriceList;/*商品规格（阶梯价）*/
	/**
	 * Declared last, but passed fourteenth in the constructor, before verifyStatus and
	 * stepPriceList.
	 */
	private String formatValue;
	
	/**
	 * The parameter order does not follow the field order: formatValue sits between sendDate and
	 * verifyStatus. Since the neighbouring arguments are all Strings, passing verifyStatus where
	 * formatValue belongs still compiles and silently swaps the two values.
	 */
	public UpdataGoodData(String fruitIdType, String title,
			String instruction, String unitName,
			String stock, String startStep, String freightType,
			String goodsWeight, String salePrice, String groundTypeName,
			String advancesEndDate, String balanceEndDate, String sendDate,String formatValue,
			String verifyStatus, ArrayList<StepPrice> stepPriceList) {
		super();
		this.fruitIdType = fruitIdType;
		this.title = title;
		this.instruction = instruction;
		this.unitName = unitName;
		this.stock = stock;
		this.startStep = startStep;
		this.freightType = freightType;
		this.goodsWeight = goodsWeight;
		this.salePrice = salePrice;
		this.groundTypeName = groundTypeName;
		this.advancesEndDate = advancesEndDate;
		this.balanceEndDate = balanceEndDate;
		this.sendDate = sendDate;
		this.verifyStatus = verifyStatus;
		this.stepPriceList = stepPriceList;
		// formatValue is assigned last, after stepPriceList, but the order of these assignments
		// has no effect because each one is independent.
		this.formatValue = formatValue;
	}
	
	public String getFormatValue() {
		return formatValue;
	}

	public void setFormatValue(String formatValue) {
		this.formatValue = formatValue;
	}

	public String getFruitIdType() {
		return fruitIdType;
	}

	public void setFruitIdType(String fruitIdType) {
		this.fruitIdType = fruitIdType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getInstruction() {
		return instruction;
	}

	public void setInstruction(String instruction) {
		this.instruction = instruction;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getStartStep() {
		return startStep;
	}

	public void setStartStep(String startStep) {
		this.startStep = startStep;
	}

	public String getFreightType() {
		return freightType;
	}

	public void setFreightType(String freightType) {
		this.freightType = freightType;
	}

	public String getGoodsWeight() {
		return goodsWeight;
	}

	public void setGoodsWeight(String goodsWeight) {
		this.goodsWeight = goodsWeight;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public String getGroundTypeName() {
		return groundTypeName;
	}

	public void setGroundTypeName(String groundTypeName) {
		this.groundTypeName = groundTypeName;
	}

	public String getAdvancesEndDate() {
		return advancesEndDate;
	}

	public void setAdvancesEndDate(String advancesEndDate) {
		this.advancesEndDate = advancesEndDate;
	}

	public String getBalanceEndDate() {
		return balanceEndDate;
	}

	public void setBalanceEndDate(String balanceEndDate) {
		this.balanceEndDate = balanceEndDate;
	}

	public String getSendDate() {
		return sendDate;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public String getVerifyStatus() {
		return verifyStatus;
	}

	public void setVerifyStatus(String verifyStatus) {
		this.verifyStatus = verifyStatus;
	}

	public ArrayList<StepPrice> getStepPriceList() {
		return stepPriceList;
	}

	public void setStepPriceList(ArrayList<StepPrice> stepPriceList) {
		this.stepPriceList = stepPriceList;
	}
	
}
