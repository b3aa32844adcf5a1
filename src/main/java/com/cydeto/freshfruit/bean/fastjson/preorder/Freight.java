/*
 * Plain data holder whose constructor sets each string field to empty and each float field to
 * zero, so fields never assigned afterwards read as "" or 0 rather than null.
 */
package com.cydeto.freshfruit.bean.fastjson.preorder;

public class Freight {
    public String id;
    public String freightId;
    public String name;
    public float startNum;
    public float startPrice;
    public float addNum;
    public float addPrice;
    public float starts;
    public float totalPrice;


    public Freight() {
        id = "";
        freightId = "";
        name = "";
        startNum = 0;
        startPrice = 0;
        addNum = 0;
        addPrice = 0;
        starts = 0;
        totalPrice = 0;
    }
}
