/*
 * Wraps ShakeDetector with the system sensor and vibrator services. start creates a fresh
 * detector, and each detected shake calls the optional listener and then vibrates for 300 ms.
 */
package com.quavatro.cyvozo.mechanism.recorder;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Vibrator;

public class ShakeShake {
    private SensorManager sensorManager = null;
    private ShakeDetector detector;
    private OnShakeListener listener = null;
    private final Vibrator vibrator;

    public interface OnShakeListener {
        void onShake();
    }

    public ShakeShake(Context context) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    /**
     * The previous detector is stopped first so only the newest one stays registered. Without a
     * sensor service, the detector is created but never started.
     */
    public void start() {
        if (this.detector != null && this.sensorManager != null) {
            this.detector.stop();
        }
        this.detector = new ShakeDetector(new ShakeDetector.ShakeListener() {
            @Override
            public void onShake() {
                if (ShakeShake.this.listener != null) {
                    ShakeShake.this.listener.onShake();
                }
                if (ShakeShake.this.vibrator != null) {
                    ShakeShake.this.vibrator.vibrate(300);
                }
            }
        });
        if (this.sensorManager != null) {
            this.detector.start(this.sensorManager);
        }
    }

    /**
     * Requires a prior start, since the detector is null until then.
     */
    public void stop() {
        this.detector.stop();
    }
}
