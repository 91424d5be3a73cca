/*
 * Runs AccelerometerManager against Robolectric's sensor manager: one test adds an accelerometer,
 * starts listening with a listener that logs each callback into a list, feeds readings through the
 * shadow and compares the list, while the other adds no sensor. isSupported must run before
 * startListening, since it stores the SensorManager that startListening registers with.
 */
package com.melbezo.zombie.talking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** Shake sensing. */
@RunWith(RobolectricTestRunner.class)
public class AccelerometerManagerTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final ShadowSensorManager sensors = shadowOf(context.getSystemService(SensorManager.class));

	@Test
	public void readingsReachTheListenerAndHardOnesAlsoAsShakesUntilStopped() {
		// Without this added sensor getDefaultSensor finds nothing, which is how the second test
		// gets false.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		List<String> heard = new ArrayList<>();
		assertTrue(AccelerometerManager.isSupported(context));
		AccelerometerManager.startListening(new AccelerometerListener() {
			@Override
			public void onAccelerationChanged(float x, float y, float z) {
				heard.add("acceleration " + x + " " + y + " " + z);
			}

			@Override
			public void onShake(float force) {
				heard.add("shake " + force);
			}
		});
		assertTrue(AccelerometerManager.isListening());

		// sqrt(1 + 4 + 81) is about 9.27, a force of about 0.54, below one g, so only the
		// acceleration is logged.
		send(accelerometer, 1, 2, 9);
		// A magnitude of 25 gives a force of 25 − 9.80665 ≈ 15.19, above one g, so a shake follows
		// the acceleration.
		send(accelerometer, 0, 0, 25);
		AccelerometerManager.stopListening();
		assertFalse(AccelerometerManager.isListening());
		// The listener is unregistered by now, so this reading adds nothing to the list.
		send(accelerometer, 0, 0, 25);

		assertEquals(List.of("acceleration 1.0 2.0 9.0", "acceleration 0.0 0.0 25.0",
				"shake " + (25 - SensorManager.GRAVITY_EARTH)), heard);
	}

	@Test
	public void withoutAnAccelerometerItIsNotSupported() {
		assertFalse(AccelerometerManager.isSupported(context));
	}

	private void send(Sensor sensor, float x, float y, float z) {
		sensors.sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {x, y, z}).build());
	}
}
