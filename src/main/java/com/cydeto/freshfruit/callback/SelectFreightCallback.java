package com.cydeto.freshfruit.callback;

/**
 * Callback receiving a position, an id, a name and a price string.
 */
public interface SelectFreightCallback {
    public void onSelectFreight(int pos, String id, String name, String freightPrice);
}
