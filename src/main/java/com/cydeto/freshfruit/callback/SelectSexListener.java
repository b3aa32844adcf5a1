package com.cydeto.freshfruit.callback;

/**
 * Single-method callback receiving the selected sex as an integer code.
 */
public interface SelectSexListener {
    public void onSelectSex(int sex);
}
