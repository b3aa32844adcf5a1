/*
 * An eagerly created singleton that holds the shops picked from a cart. The list is static, so
 * every caller shares one list until clear is called.
 */
package com.cydeto.freshfruit.util;

import com.cydeto.freshfruit.bean.CartShop;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 单例模式
 * 记录于某购物车选择的水果单品
 *
 */
public class SelectedFruit
{
	private static SelectedFruit instance = new SelectedFruit();
	private static ArrayList<CartShop> selectedFruit = new ArrayList<CartShop>();

	private SelectedFruit()
	{

	}

	public static SelectedFruit getInstance()
	{
		return instance;
	}

	public void add(CartShop cartShop)
	{
		selectedFruit.add(cartShop);
	}

	public ArrayList<CartShop> getFruitList()
	{
		// Shops whose fruit list is null or empty are pruned first, e.g. three shops with one
		// empty leaves two; the live list itself is returned, so changes to it affect the shared
		// state.
		removeEmptyShop();

		return selectedFruit;
	}

	public void clear()
	{
		selectedFruit.clear();
	}

	/**************************************************************************************/
	/*private default method*/
	/**************************************************************************************/
	private void removeEmptyShop()
	{
		Iterator<CartShop> iterator = selectedFruit.iterator();
		while (iterator.hasNext())
		{
			CartShop cartShop = iterator.next();
			if (cartShop.getFruitList() == null || cartShop.getFruitList().size() == 0)
			{
				iterator.remove();
			}
		}
	}

}
