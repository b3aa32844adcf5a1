/*
 * Holds one bank card as strings, all set once in the constructor. Getters exist only for the id,
 * card number, phone, default flag, bank name, card type and branch.
 */
package com.cydeto.freshfruit.bean;

/**
 * 我的银行卡 (GAIN_BAND_LIST row); bankBranch is not in that reply.
 */
public class BandListBean {
	private String id;
	private String statusFlag;
	private String cardNo;
	private String userId;
	private String bankId;
	private String phone;
	/**
	 * def is the default-card flag as received; getDef returns it unchanged for callers to
	 * compare.
	 */
	private String def;
	private String bankName;
	private String cardName;
	private String cardType;
	private String bankBranch;

	/**
	 * All eleven values are positional strings, so swapped arguments of the same type compile
	 * silently.
	 */
	public BandListBean(String id, String statusFlag, String cardNo, String userId, String bankId, String phone,
			String def, String bankName, String cardName, String cardType, String bankBranch) {
		this.id = id;
		this.statusFlag = statusFlag;
		this.cardNo = cardNo;
		this.userId = userId;
		this.bankId = bankId;
		this.phone = phone;
		this.def = def;
		this.bankName = bankName;
		this.cardName = cardName;
		this.cardType = cardType;
		this.bankBranch = bankBranch;
	}

	public String getId() {
		return id;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getPhone() {
		return phone;
	}

	public String getDef() {
		return def;
	}

	public String getBankName() {
		return bankName;
	}

	public String getCardType() {
		return cardType;
	}

	public String getBankBranch() {
		return bankBranch;
	}
}
