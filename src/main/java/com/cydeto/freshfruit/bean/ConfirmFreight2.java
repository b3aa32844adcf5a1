/*
 * Public-field holder for a freight option's id, name and total price, which defaults to 0.
 */
package com.cydeto.freshfruit.bean;

public class ConfirmFreight2 {
	public String id;
	public String name;
	public float totalPrice = 0;
}
