package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Baidu location's LocationClient. The location comes from the system properties
 * freshfruit.location.city / .lat / .lng: start() (and requestLocation() while started) reports one
 * fix to the listeners on the main thread, unless stop() comes first. With no city property the
 * fix has no city and locType TypeServerError. There is no repeat every scanSpan.
 */
public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/** The options change nothing here (one fix per start / requestLocation). */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		report();
	}

	public void stop() {
		started = false;
	}

	/** Asks for one more fix; 0 when it is coming, 1 when the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		report();
		return 0;
	}

	private void report() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (!started) {
					return;
				}
				BDLocation fix = locate();
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(fix);
				}
			}
		});
	}

	private static BDLocation locate() {
		BDLocation fix = new BDLocation();
		String city = System.getProperty("freshfruit.location.city");
		if (city != null && city.length() > 0) {
			fix.locType = BDLocation.TypeNetWorkLocation;
			fix.city = city;
			fix.latitude = Double.parseDouble(System.getProperty("freshfruit.location.lat", "0"));
			fix.longitude = Double.parseDouble(System.getProperty("freshfruit.location.lng", "0"));
		}
		return fix;
	}
}
