package com.cydeto.freshfruit.callback;

/**
 * Single-method callback reporting a boolean open state through onOpen.
 */
public interface OpenListener {
    public void onOpen(boolean isOpen);
}
