/*
 * Plain data holder pairing shop strings and two float totals with lists of GoodsDetail and
 * Freight; both lists are created empty, so callers can add or loop without null checks.
 */
package com.cydeto.freshfruit.bean.fastjson.preorder;

import java.util.ArrayList;

public class Shop {
    public String shopId;
    public String shopName;
    public float sumPrice;
    public float duePrice;
    public ArrayList<GoodsDetail> details;
    public ArrayList<Freight> freights;


    public Shop() {
        shopId = "";
        shopName = "";
        sumPrice = 0;
        duePrice = 0;
        details = new ArrayList<GoodsDetail>();
        freights = new ArrayList<Freight>();
    }
}
