/*
 * Per-shop confirmation state in public fields: product lines, freight options, message and the
 * chosen freight's name, sub id and price. All start empty or 0.
 */
package com.cydeto.freshfruit.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 每个商家有多个产品
 */
public class ConfirmShopSub2 {
	public int freightType = 0;
	public List<ConfirmFruit2> details = new ArrayList<ConfirmFruit2>();
	public List<ConfirmFreight2> freights = new ArrayList<ConfirmFreight2>();
	public String selectfreightName = "";
	public String msg = "";
	public String selectfreightSubId = "";
	public float selectfreightPrice = 0;

}
