/*
 * Callback that AddressListUpdate.onRefresh invokes on its single registered listener.
 */
package com.cydeto.freshfruit.callback;

public interface AddressListUpdateCallBack {
    public void addressListUpdate();
}
