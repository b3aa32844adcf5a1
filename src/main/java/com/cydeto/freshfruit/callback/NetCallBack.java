package com.cydeto.freshfruit.callback;

/**
 * Callback with separate success and failure methods, each passed a message string.
 */
public interface NetCallBack {
    void onSuccess(String msg);

    void onFailed(String msg);
}
