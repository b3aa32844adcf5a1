package com.cydeto.freshfruit.callback;

/**
 * Single-method callback receiving one integer position.
 */
public interface SelectListener {
    public void onSelect(int pos);
}
