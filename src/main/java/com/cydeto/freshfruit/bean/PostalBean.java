package com.cydeto.freshfruit.bean;

/**
 * 提现银行卡 (row of PostalAdapter): bank name, card type and card number.
 */
public class PostalBean {
	private String bankName;
	private String cardType;
	private String cardNo;

	/**
	 * Values are stored unchanged. There are no setters, so a bean is fixed once built.
	 */
	public PostalBean(String bankName, String cardType, String cardNo) {
		this.bankName = bankName;
		this.cardType = cardType;
		this.cardNo = cardNo;
	}

	public String getBankName() {
		return bankName;
	}

	public String getCardType() {
		return cardType;
	}

	public String getCardNo() {
		return cardNo;
	}
}
