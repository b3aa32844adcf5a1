package com.baidu.location;

/** Stand-in for Baidu location's BDLocationListener: gets each location LocationClient reports. */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
