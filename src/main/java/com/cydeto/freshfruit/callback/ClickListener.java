package com.cydeto.freshfruit.callback;

/**
 * Two-method callback; unlike btnLeft, btnRight also receives a name string.
 */
public interface ClickListener {
    public void btnLeft();

    public void btnRight(String name);
}
