package com.cydeto.freshfruit.callback;

/**
 * Two-method callback, btnLeft and btnRight, neither taking arguments.
 */
public interface BtnClickListener {
    public void btnLeft();

    public void btnRight();
}
