package com.melbezo.zombie.talking;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Sends each accelerometer reading to one AccelerometerListener, and a shake's force too. The
 * force is how far the size of the acceleration departs from gravity, in m/s²; a reading counts as
 * a shake when that force is above one g (SensorManager.GRAVITY_EARTH).
 */
public class AccelerometerManager {
	private static final float SHAKE_THRESHOLD = SensorManager.GRAVITY_EARTH;

	private static SensorManager sensorManager;
	private static AccelerometerListener listener;
	private static boolean running = false;

	private static final SensorEventListener sensorEventListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			listener.onAccelerationChanged(x, y, z);
			float force = Math.abs((float) Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH);
			if (force > SHAKE_THRESHOLD) {
				listener.onShake(force);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	/** Whether the device has an accelerometer. Keeps the context's SensorManager for startListening. */
	public static boolean isSupported(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
	}

	public static boolean isListening() {
		return running;
	}

	/** Registers for the accelerometer; isSupported must have been called first. */
	public static void startListening(AccelerometerListener accelerometerListener) {
		listener = accelerometerListener;
		running = sensorManager.registerListener(sensorEventListener,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
	}

	public static void stopListening() {
		running = false;
		sensorManager.unregisterListener(sensorEventListener);
		listener = null;
	}
}
