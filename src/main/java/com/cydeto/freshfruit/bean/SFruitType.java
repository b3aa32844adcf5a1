/*
 * Names one fruit grade together with its orchard id, and sorts grades by their id.
 */
package com.cydeto.freshfruit.bean;

/**
 * @Description: 水果品相
 */
public class SFruitType implements Comparable<SFruitType> {
	private String fruitId;//品相id
	private String gardeningId;//果园id
	private String name;//品相名称
	
	public SFruitType(String fruitId, String gardeningId, String name) {
		super();
		this.fruitId = fruitId;
		this.gardeningId = gardeningId;
		this.name = name;
	}
	
	public String getGardeningId() {
		return gardeningId;
	}

	public void setGardeningId(String gardeningId) {
		this.gardeningId = gardeningId;
	}

	public String getFruitId() {
		return fruitId;
	}

	public void setFruitId(String id) {
		this.fruitId = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int compareTo(SFruitType arg) {
		// This is a plain String comparison on fruitId only, so "10" sorts before "9", and two
		// grades with the same id compare equal even if their names differ. A null fruitId on
		// either side throws NullPointerException.
		return getFruitId().compareTo(arg.getFruitId());
	}
}
