/*
 * Describes a province by name and code, with its list of cities and a check state that starts at
 * 0.
 */
package com.cydeto.freshfruit.bean;

import java.util.ArrayList;

public class AreaProvince {
	private String name;
	private String code;
	private ArrayList<AreaCity> mCityList;
	/**
	 * Plain int with no range enforced here.
	 */
	private int checkState = 0;
	
	public AreaProvince(String name,String code,ArrayList<AreaCity> mCityList){
		this.name = name;
		this.code = code;
		this.mCityList = mCityList;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	/**
	 * Returns the stored list itself, so changes a caller makes to it show up in this object.
	 */
	public ArrayList<AreaCity> getmCityList() {
		return mCityList;
	}
	public void setmCityList(ArrayList<AreaCity> mCityList) {
		this.mCityList = mCityList;
	}

	public int getCheckState() {
		return checkState;
	}

	public void setCheckState(int checkState) {
		this.checkState = checkState;
	}
	
}
