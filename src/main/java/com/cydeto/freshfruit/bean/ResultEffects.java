package com.cydeto.freshfruit.bean;

/**
 * One fruit effect (GET_FUNCTION item) offered by the search result's effect filter.
 */
public class ResultEffects {
	private String id;
	private String name;

	/**
	 * Both values are kept as given, without null checks.
	 */
	public ResultEffects(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
