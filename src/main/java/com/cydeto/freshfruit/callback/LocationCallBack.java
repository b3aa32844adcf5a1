package com.cydeto.freshfruit.callback;

import com.cydeto.freshfruit.bean.Location;

/**
 * Single-method callback that receives one Location object.
 */
public interface LocationCallBack {
    public void onLocation(Location location);
}
