package com.cydeto.freshfruit.callback;

/**
 * Single-method callback receiving an integer id and an isAll flag.
 */
public interface CityClickCallBack {
    public void onCityClick(int id, boolean isAll);
}
