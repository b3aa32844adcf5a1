package com.cydeto.freshfruit.callback;

/**
 * Single-method callback receiving one integer scroll value.
 */
public interface ScrollListener {
    public void onScroll(int scroll);
}
