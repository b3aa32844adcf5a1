package com.cydeto.freshfruit.bean;

/**
 * One row of the fruit coin history: date, what earned it, and the amount (e.g. "+100").
 */
public class FruitCoin {
	private String coinDate;
	private String coinType;
	/**
	 * Keeps its sign in the text, for example "+100". It is not parsed here.
	 */
	private String coinNum;

	/**
	 * Every field is filled by the setters and starts null.
	 */
	public String getCoinDate() {
		return coinDate;
	}

	public void setCoinDate(String coinDate) {
		this.coinDate = coinDate;
	}

	public String getCoinType() {
		return coinType;
	}

	public void setCoinType(String coinType) {
		this.coinType = coinType;
	}

	public String getCoinNum() {
		return coinNum;
	}

	public void setCoinNum(String coinNum) {
		this.coinNum = coinNum;
	}
}
