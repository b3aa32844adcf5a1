package com.cydeto.freshfruit.callback;

/**
 * Callback receiving a position, an integer type and a string value.
 */
public interface SelectFreightCallback2 {
    public void onSelectFreight(int pos, int type, String val);
}
