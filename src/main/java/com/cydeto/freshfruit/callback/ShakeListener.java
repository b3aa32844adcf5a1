package com.cydeto.freshfruit.callback;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells its OnShakeListener when the phone is shaken: a quick change of the accelerometer reading
 * between two samples. Starts listening when created; stop() and start() pause and resume it.
 */
public class ShakeListener implements SensorEventListener {
	/** Change of speed that counts as a shake. */
	private static final int SPEED_SHRESHOLD = 3000;
	/** Shortest time between two samples compared. */
	private static final int UPTATE_INTERVAL_TIME = 70;

	private Context mContext;
	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	private float lastX, lastY, lastZ;
	private long lastUpdateTime;

	public ShakeListener(Context context) {
		mContext = context;
		// Listening starts at construction, so the owner must call stop() when the shake is no
		// longer wanted.
		start();
	}

	public void start() {
		sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (sensor != null) {
				// SENSOR_DELAY_GAME delivers samples faster than the 70 ms gate, so in practice
				// the gate sets the rate.
				sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
			}
		}
	}

	public void stop() {
		if (sensorManager != null) {
			// Unregisters this listener from every sensor it was registered for.
			sensorManager.unregisterListener(this);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long now = System.currentTimeMillis();
		// On the first sample lastUpdateTime is 0, so the interval is huge and the speed tiny: no
		// shake is reported.
		long interval = now - lastUpdateTime;
		if (interval < UPTATE_INTERVAL_TIME) {
			return;
		}
		// The time only moves on when a sample is used, so every compared pair is at least 70 ms
		// apart.
		lastUpdateTime = now;
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float dx = x - lastX;
		float dy = y - lastY;
		float dz = z - lastZ;
		// The new reading becomes the base for the next comparison even when it does not count as
		// a shake.
		lastX = x;
		lastY = y;
		lastZ = z;
		// Example: a change of length 21 over 70 ms gives 21 / 70 * 10000 = 3000, exactly the
		// threshold.
		double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
		if (speed >= SPEED_SHRESHOLD && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public interface OnShakeListener {
		void onShake();
	}
}
