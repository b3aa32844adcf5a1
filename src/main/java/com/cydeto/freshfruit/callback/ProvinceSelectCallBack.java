package com.cydeto.freshfruit.callback;

/**
 * Single-method callback receiving a province id and an isAll flag.
 */
public interface ProvinceSelectCallBack {
    public void onProvince(int provinceId, boolean isAll);
}
