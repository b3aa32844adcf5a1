/*
 * Single shared instance holding at most one AddressListUpdateCallBack; setRefreshCallback
 * replaces any earlier one, and onRefresh forwards to it.
 */
package com.cydeto.freshfruit.callback;

public class AddressListUpdate {
    private AddressListUpdate() {
        // do nothing now
    }

    private static AddressListUpdate addressListUpCallBack = new AddressListUpdate();

    public static AddressListUpdate getInstance() {
        return addressListUpCallBack;
    }


    public AddressListUpdateCallBack callback;

    public void setRefreshCallback(AddressListUpdateCallBack l) {
        callback = l;
    }

    /**
     * callback is not null-checked, so setRefreshCallback must run first or this throws
     * NullPointerException.
     */
    public void onRefresh() {
        callback.addressListUpdate();
    }
}
