/*
 * Holds one delivery address as plain strings. The full constructor fills every field; the empty
 * constructor leaves them all null, and only partName can be changed afterwards. Being
 * Serializable, it can be passed whole between screens.
 */
package com.cydeto.freshfruit.bean;

import java.io.Serializable;

/**
 * 收货地址（GET_ADDRESS obj[]），也用来在地区选择页之间传递地区名称（partName）。
 * partName 是省市区等各级地区名连在一起的文字，address 是详细地址。
 */
public class AddressInformation implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized copies readable after the class changes, as long
	 * as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String partName;
	private String address;
	private String name;
	private String cellPhoneNum;
	private String postCode;
	private String divisionCode;
	private String isDefault;
	/** 备注，地址列表传入空串 */
	private String remark;

	/**
	 * Leaves every field null; setPartName is then the only way to put a value in.
	 */
	public AddressInformation() {
	}

	public AddressInformation(String id, String partName, String address, String name, String cellPhoneNum,
			String postCode, String divisionCode, String isDefault, String remark) {
		this.id = id;
		this.partName = partName;
		this.address = address;
		this.name = name;
		this.cellPhoneNum = cellPhoneNum;
		this.postCode = postCode;
		this.divisionCode = divisionCode;
		this.isDefault = isDefault;
		this.remark = remark;
	}

	public String getId() {
		return id;
	}

	public String getPartName() {
		return partName;
	}

	/**
	 * partName is the only field with a setter, so only the region text can be replaced after
	 * construction.
	 */
	public void setPartName(String partName) {
		this.partName = partName;
	}

	public String getAddress() {
		return address;
	}

	public String getName() {
		return name;
	}

	public String getCellPhoneNum() {
		return cellPhoneNum;
	}

	public String getPostCode() {
		return postCode;
	}

	public String getDivisionCode() {
		return divisionCode;
	}

	/** "1" 为默认地址 */
	public String getIsDefault() {
		return isDefault;
	}
}
