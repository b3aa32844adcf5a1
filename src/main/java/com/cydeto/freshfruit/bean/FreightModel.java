/*
 * One freight template. It is Serializable together with FreightModelDetails and ArrayList, so the
 * whole template, rows included, can be serialized in one piece.
 */
package com.cydeto.freshfruit.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 运费模板 (GET_FREIGHT_MODEL row): name, sendDate code "1".."5", origin, and its delivery rows.
 */
public class FreightModel implements Serializable {
	private String id;
	private String name;
	private String sendDate;
	private String fruitAddress;
	/**
	 * The field is declared as ArrayList, a Serializable type, while the getter exposes it as a
	 * List.
	 */
	private ArrayList<FreightModelDetails> list;

	public FreightModel(String id, String name, String sendDate, String fruitAddress, ArrayList<FreightModelDetails> list) {
		this.id = id;
		this.name = name;
		this.sendDate = sendDate;
		this.fruitAddress = fruitAddress;
		this.list = list;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSendDate() {
		return sendDate;
	}

	public String getFruitAddress() {
		return fruitAddress;
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this template.
	 */
	public List<FreightModelDetails> getList() {
		return list;
	}
}
