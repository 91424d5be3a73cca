package com.melbezo.zombie.talking;

/**
 * Receives raw acceleration per axis and a force value when shaking.
 */
public interface AccelerometerListener {
	// Called when Accelerometer detects acceleration
	public void onAccelerationChanged(float x, float y, float z);
	 
	// Called when Shake is detected
	public void onShake(float force);
}
