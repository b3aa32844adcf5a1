package com.cydeto.freshfruit.bean;

/**
 * A location fix as the app uses it: the city it lies in (from the Baidu location result).
 */
public class Location {
	/**
	 * Only the city of the fix is kept, and it cannot change after construction.
	 */
	private String city;

	public Location(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}
}
