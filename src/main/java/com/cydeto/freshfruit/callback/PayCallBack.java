package com.cydeto.freshfruit.callback;

/**
 * Three-stage callback, paying, success and failed, each given the integer payType.
 */
public interface PayCallBack {
    public void paying(int payType);

    public void success(int payType);

    public void failed(int payType);
}
