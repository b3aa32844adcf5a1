package com.cydeto.freshfruit.callback;

/**
 * Single-method callback receiving an integer payment type.
 */
public interface SelectPayCallBack {
    public void onSelectPay(int type);
}
