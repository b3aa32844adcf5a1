package com.cydeto.freshfruit.callback;

/**
 * Callback receiving two strings, st and et, through onSelectTime.
 */
public interface SelectTimeListener {
    public void onSelectTime(String st, String et);
}
