/*
 * Holds a shared static String array, step, with a single element.
 */
package com.cydeto.freshfruit.util;

public class FarmerConfig {

	public static String[] step = {
			"",
	};
}
