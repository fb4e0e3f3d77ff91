/*
 * Detects a shake from accelerometer readings. Each reading is classed as strong or not and kept
 * in a half-second sliding window of pooled, linked samples. A shake is reported when the window
 * spans at least a quarter second and about three quarters of its samples are strong. The window
 * is cleared after each report and on stop, so one burst of shaking calls the listener once.
 */
package com.quavatro.cyvozo.mechanism.recorder;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Detects phone shaking.
 */
public class ShakeDetector implements SensorEventListener {
    /**
     * Compared with the acceleration magnitude in m/s². Since 13 squared is 169, a reading counts
     * as strong when x²+y²+z² exceeds 169; gravity alone gives about 96 and does not count.
     */
    private int shakeThreshold = 13;
    private Sensor accelerometer;
    private final ShakeListener listener;
    private SensorManager sensorManager;
    private final ShakeWindow window = new ShakeWindow();

    public interface ShakeListener {
        void onShake();
    }

    static class ShakeSample {
        ShakeSample next;
        boolean shaking;
        long timestamp;

        ShakeSample() {
        }
    }

    /**
     * Reuses samples removed from the window as a singly linked free list instead of allocating
     * one per reading.
     */
    static class EventPool {
        private ShakeSample freeHead;

        EventPool() {
        }

        ShakeSample obtain() {
            ShakeSample item = this.freeHead;
            if (item == null) {
                return new ShakeSample();
            }
            this.freeHead = item.next;
            return item;
        }

        void recycle(ShakeSample item) {
            item.next = this.freeHead;
            this.freeHead = item;
        }
    }

    static class ShakeWindow {
        private int shakeCount;
        private final EventPool pool = new EventPool();
        private ShakeSample head;
        private ShakeSample tail;
        private int size;

        ShakeWindow() {
        }

        void add(long timestamp, boolean shaking) {
            // Sensor timestamps are in nanoseconds, so 500000000 is 0.5 s; samples older than that
            // are dropped before the new one is added.
            evictBefore(timestamp - 500000000);
            ShakeSample e = this.pool.obtain();
            e.timestamp = timestamp;
            e.shaking = shaking;
            e.next = null;
            if (this.tail != null) {
                this.tail.next = e;
            }
            this.tail = e;
            if (this.head == null) {
                this.head = e;
            }
            this.size++;
            if (shaking) {
                this.shakeCount++;
            }
        }

        void clear() {
            while (this.head != null) {
                ShakeSample e = this.head;
                this.head = e.next;
                this.pool.recycle(e);
            }
            this.tail = null;
            this.size = 0;
            this.shakeCount = 0;
        }

        void evictBefore(long ts) {
            // Eviction stops once fewer than 4 samples remain, so up to 3 stale samples can
            // survive and the new sample brings the window to at least 4. The strong-sample count
            // drops with each strong sample removed.
            while (this.size >= 4 && this.head != null && ts - this.head.timestamp > 0) {
                ShakeSample e = this.head;
                if (e.shaking) {
                    this.shakeCount--;
                }
                this.size--;
                this.head = e.next;
                if (this.head == null) {
                    this.tail = null;
                }
                this.pool.recycle(e);
            }
        }

        boolean isShakeDetected() {
            // Needs a span of at least 0.25 s and a strong count of at least size/2 + size/4,
            // using integer shifts: size 4 or 5 needs 3, size 7 needs 4, and size 8 needs 6.
            return this.tail != null && this.head != null && this.tail.timestamp - this.head.timestamp >= 250000000 && this.shakeCount >= (this.size >> 1) + (this.size >> 2);
        }
    }

    public ShakeDetector(ShakeListener listener) {
        this.listener = listener;
    }

    /**
     * Returns true at once if already running. Type 1 is the accelerometer and delay 0 is the
     * fastest rate; the result is false when the device has no accelerometer, and then nothing is
     * registered.
     */
    public boolean start(SensorManager sensorManager) {
        if (this.accelerometer != null) {
            return true;
        }
        this.accelerometer = sensorManager.getDefaultSensor(1);
        if (this.accelerometer != null) {
            this.sensorManager = sensorManager;
            sensorManager.registerListener(this, this.accelerometer, 0);
        }
        return this.accelerometer != null;
    }

    public void stop() {
        if (this.accelerometer != null) {
            this.window.clear();
            this.sensorManager.unregisterListener(this, this.accelerometer);
            this.sensorManager = null;
            this.accelerometer = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The new reading is added before the check so it counts toward the decision.
        this.window.add(event.timestamp, isShakeEvent(event));
        if (this.window.isShakeDetected()) {
            this.window.clear();
            this.listener.onShake();
        }
    }

    private boolean isShakeEvent(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        return ((double) (((x * x) + (y * y)) + (z * z))) > ((double) (this.shakeThreshold * this.shakeThreshold));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
