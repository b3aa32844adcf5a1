package com.cydeto.freshfruit.callback;

/**
 * Callback receiving year, month and day, each as a string rather than an integer.
 */
public interface SelectDateListener {
    public void onSelectDate(String year, String month, String day);
}
