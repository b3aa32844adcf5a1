/*
 * Holds a dietitian's profile as strings, namely id, workYear, perHeadId, sex, zsUserName, work
 * unit and clinical and public titles. All are filled by one eight-argument constructor and can be
 * changed through setters.
 */
package com.cydeto.freshfruit.bean;

public class DietitianBean {

	private String id;
	/**
	 * Text rather than a number, so it must be parsed before any comparison or arithmetic.
	 */
	private String workYear;
	private String perHeadId;
	private String sex;
	private String zsUserName;
	private String workUnit;
	private String clinicalTitle;
	private String publicTitle;

	/**
	 * All eight parameters are strings in the same order as the fields, so the compiler cannot
	 * catch two swapped arguments.
	 */
	public DietitianBean(String id, String workYear, String perHeadId, String sex,
			String zsUserName, String workUnit, String clinicalTitle, String publicTitle) {
		this.id = id;
		this.workYear = workYear;
		this.perHeadId = perHeadId;
		this.sex = sex;
		this.zsUserName = zsUserName;
		this.workUnit = workUnit;
		this.clinicalTitle = clinicalTitle;
		this.publicTitle = publicTitle;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getWorkYear() {
		return workYear;
	}

	public void setWorkYear(String workYear) {
		this.workYear = workYear;
	}

	public String getPerHeadId() {
		return perHeadId;
	}

	public void setPerHeadId(String perHeadId) {
		this.perHeadId = perHeadId;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getZsUserName() {
		return zsUserName;
	}

	public void setZsUserName(String zsUserName) {
		this.zsUserName = zsUserName;
	}

	public String getWorkUnit() {
		return workUnit;
	}

	public void setWorkUnit(String workUnit) {
		this.workUnit = workUnit;
	}

	public String getClinicalTitle() {
		return clinicalTitle;
	}

	public void setClinicalTitle(String clinicalTitle) {
		this.clinicalTitle = clinicalTitle;
	}

	public String getPublicTitle() {
		return publicTitle;
	}

	public void setPublicTitle(String publicTitle) {
		this.publicTitle = publicTitle;
	}
}
