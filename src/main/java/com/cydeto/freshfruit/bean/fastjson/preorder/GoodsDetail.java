/*
 * Plain data holder for one line item; the constructor sets each string field to empty and each
 * numeric field, including the int num and freightType, to zero, so nothing reads as null.
 */
package com.cydeto.freshfruit.bean.fastjson.preorder;

public class GoodsDetail {
    public String goodsId;
    public String cartId;
    public String smallPicId;
    public float price;
    public int num;
    public String title;
    public String unitName;
    public int freightType;
    public float totalPrice;


    public GoodsDetail() {
        goodsId = "";
        cartId = "";
        smallPicId = "";
        price = 0;
        num = 0;
        title = "";
        unitName = "";
        freightType = 0;
        totalPrice = 0;
    }
}
