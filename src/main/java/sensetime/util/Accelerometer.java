/*
 * Tracks coarse device rotation by sorting the accelerometer's x and y readings into four
 * directions, kept in a static field that getDirection reads without needing an instance. start
 * registers this listener at the normal rate and stop unregisters it; between the two calls,
 * onSensorChanged updates the value.
 */
package sensetime.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * The device's direction from the accelerometer: 0 upright, 1 turned left, 2 upside down, 3
 * turned right. Starts upright; follows the sensor between start and stop.
 */
public class Accelerometer implements SensorEventListener {
    /**
     * Static and volatile: all instances share it, and it is read from other threads; only
     * onSensorChanged writes it.
     */
    private static volatile int direction = 0;
    private final SensorManager sensorManager;

    public Accelerometer(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public static int getDirection() {
        return direction;
    }

    public void start() {
        if (sensorManager != null) {
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        // If neither axis exceeds 3 m/s² in magnitude (the device lies nearly flat), the last
        // direction is kept.
        if (Math.abs(x) > 3 || Math.abs(y) > 3) {
            // The axis with the larger magnitude decides the direction; for example, x=-8, y=2
            // gives 3, and x=1, y=-9 gives 2.
            if (Math.abs(x) > Math.abs(y)) {
                direction = x > 0 ? 1 : 3;
            } else {
                direction = y > 0 ? 0 : 2;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
