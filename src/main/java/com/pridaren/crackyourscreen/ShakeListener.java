/*
 * Turns accelerometer readings into shake callbacks for HUD. The constructor registers with HUD's
 * sensor service. onSensorChanged measures the total acceleration in g and drops readings that are
 * too weak or too close to the last reported shake. It then rereads HUD's stored levels and calls
 * the registered OnShakeListener. pause unregisters, so no callbacks arrive after it.
 */
package com.pridaren.crackyourscreen;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer from construction on and reports a shake whose force passes the
 * threshold of HUD's current sensitivity: the crack level while no crack is shown, the repair
 * level while one is.
 */
public class ShakeListener implements SensorEventListener {

	public interface OnShakeListener {
		public void onShake();
	}

	// Force in g for Soft, Medium and Hard, the values "0", "1" and "2" stored in Settings.
	private static final float[] THRESHOLDS = { 1.5f, 2.2f, 3.0f };
	// Readings within this many nanoseconds after a reported shake are ignored.
	private static final long SHAKE_GAP = 500000000L;

	private HUD hud;
	private SensorManager sensorManager;
	private OnShakeListener mShakeListener;
	private long lastShake;

	public ShakeListener(HUD hud) {
		this.hud = hud;
		sensorManager = (SensorManager) hud.getSystemService(Context.SENSOR_SERVICE);
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mShakeListener = listener;
	}

	public void pause() {
		sensorManager.unregisterListener(this);
	}

	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// Magnitude over all three axes, divided by one g; a device at rest reads about 1, and a
		// reading of (0, 0, 4 × GRAVITY_EARTH) gives 4.
		float force = (float) Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		// A force below THRESHOLDS[0] can pass no level, so it returns before the preference read;
		// lastShake 0 means no shake has been reported yet.
		if (force < THRESHOLDS[0] || (lastShake != 0 && event.timestamp - lastShake < SHAKE_GAP))
			return;
		// The levels are read again here, so a level stored in Settings applies to this shake.
		hud.getAllSharedPrefs();
		// With an overlay shown the repair level applies, so with level 1 a 2.0 g reading fails
		// the 2.2 g threshold.
		int level = hud.mView == null ? hud.crack : hud.repaire;
		if (force < THRESHOLDS[level])
			return;
		// Only an accepted shake restarts the gap.
		lastShake = event.timestamp;
		// A listener must be set before the first strong reading, or this call throws.
		mShakeListener.onShake();
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
