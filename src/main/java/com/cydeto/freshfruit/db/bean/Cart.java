package com.cydeto.freshfruit.db.bean;

/**
 * Column names of cart_table (DbHelper creates it): the local tick state of each cart line by cartId.
 */
public class Cart {
	public static final String Table_name = "cart_table";
	public static final String _id = "id";
	public static final String CartId = "cart_id";
	public static final String IsSelect = "is_select";

	/**
	 * The order of Columns is the query projection; cursor column indexes follow it.
	 */
	public static final String[] Columns = new String[] {_id, CartId, IsSelect};
}
