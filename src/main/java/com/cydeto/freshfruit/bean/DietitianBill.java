/*
 * Holds one dietitian bill entry as strings: function type, food type, percentage, receiver date
 * and the id of the user who added it, all set through the constructor.
 */
package com.cydeto.freshfruit.bean;

public class DietitianBill {

	private String functionType;
	private String foodType;
	/**
	 * Kept as text; nothing here checks its range or format.
	 */
	private String percentage;
	private String receiverDate;
	private String addUserId;

	/**
	 * Parameters are positional strings in field order, so swapped arguments compile unnoticed.
	 */
	public DietitianBill(String functionType, String foodType, String percentage,
			String receiverDate, String addUserId) {
		this.functionType = functionType;
		this.foodType = foodType;
		this.percentage = percentage;
		this.receiverDate = receiverDate;
		this.addUserId = addUserId;
	}

	public String getFunctionType() {
		return functionType;
	}

	public void setFunctionType(String functionType) {
		this.functionType = functionType;
	}

	public String getFoodType() {
		return foodType;
	}

	public void setFoodType(String foodType) {
		this.foodType = foodType;
	}

	public String getPercentage() {
		return percentage;
	}

	public void setPercentage(String percentage) {
		this.percentage = percentage;
	}

	public String getReceiverDate() {
		return receiverDate;
	}

	public void setReceiverDate(String receiverDate) {
		this.receiverDate = receiverDate;
	}

	public String getAddUserId() {
		return addUserId;
	}

	public void setAddUserId(String addUserId) {
		this.addUserId = addUserId;
	}
}
