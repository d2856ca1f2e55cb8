/*
 * The constructor registers for accelerometer readings at once; pause unregisters and resume
 * registers again. Each reading whose magnitude exceeds gravity by the threshold counts as one
 * movement. The count starts over whenever more than the window has passed since the first counted
 * movement.
 */
package nl.cylatro.SuperDeals;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer and calls onShake() when the device is shaken: three strong
 * movements within a second.
 */
public class ShakeListener implements SensorEventListener {

	public interface OnShakeListener {
		void onShake();
	}

	// Acceleration beyond gravity, in m/s2, that counts as one movement.
	private static final float FORCE_THRESHOLD = 12f;
	private static final int SHAKE_COUNT = 3;
	private static final long SHAKE_DURATION = 1000;

	private final SensorManager mSensorMgr;
	private OnShakeListener mShakeListener;
	private int mShakeCount = 0;
	private long mFirstShake = 0;

	public ShakeListener(Context context) {
		mSensorMgr = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		resume();
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mShakeListener = listener;
	}

	public void resume() {
		Sensor accelerometer = mSensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// On a device with no accelerometer nothing is registered, so onShake never fires.
		if (accelerometer != null) {
			mSensorMgr.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void pause() {
		mSensorMgr.unregisterListener(this);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// Magnitude minus gravity. For example, x=20, y=0, z=9 gives sqrt(481) ≈ 21.93, minus 9.81
		// ≈ 12.13, which counts. A device at rest gives about 0.
		double force = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
		if (force < FORCE_THRESHOLD) {
			return;
		}
		long now = System.currentTimeMillis();
		// Opens a new window at this movement. Movements at 0 and 400 ms, then one at 1200 ms,
		// give 1200 - 0 > 1000, so the count starts over at 1. Every qualifying reading counts, so
		// one long jolt spread over several readings can reach three on its own.
		if (mShakeCount == 0 || now - mFirstShake > SHAKE_DURATION) {
			mFirstShake = now;
			mShakeCount = 0;
		}
		mShakeCount++;
		if (mShakeCount >= SHAKE_COUNT) {
			mShakeCount = 0;
			if (mShakeListener != null) {
				mShakeListener.onShake();
			}
		}
	}
}
