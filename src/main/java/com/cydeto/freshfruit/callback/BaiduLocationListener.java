package com.cydeto.freshfruit.callback;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.cydeto.freshfruit.bean.Location;

/**
 * Hands each Baidu location fix on to the screen that asked for it, as a bean.Location.
 */
public class BaiduLocationListener implements BDLocationListener {
	/**
	 * Never null-checked: it is called on every fix, so a null callback throws.
	 */
	private LocationCallBack callBack;

	public BaiduLocationListener(LocationCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void onReceiveLocation(BDLocation bdLocation) {
		// No fix: nothing to report; the client keeps scanning.
		if (bdLocation != null) {
			// Only the city is handed on; everything else in the fix is dropped.
			callBack.onLocation(new Location(bdLocation.getCity()));
		}
	}
}
