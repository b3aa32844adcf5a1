/*
 * One city in the delivery-area picker, with a name, a code and a tick flag.
 */
package com.cydeto.freshfruit.bean;

/**
 * 配送地区选择中的一个城市
 */
public class AreaCity {
	private String name;
	private String code;
	private boolean checked;

	public AreaCity(String name, String code, boolean checked) {
		this.name = name;
		this.code = code;
		this.checked = checked;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * Only the tick can change; the name and code are fixed at construction.
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
