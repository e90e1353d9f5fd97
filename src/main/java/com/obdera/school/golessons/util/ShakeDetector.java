/*
 * The constructor registers for accelerometer readings at game rate. onSensorChanged compares the
 * size of each reading with the threshold and calls the listener. lastShake spaces those calls at
 * least 1000 ms apart. stop unregisters from the sensor service.
 */
package com.obdera.school.golessons.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports a shake of the phone: an acceleration well above gravity, at most once a second.
 */
public class ShakeDetector implements SensorEventListener {

    public interface ShakeListener {
        void onShake();
    }

    /**
     * About 24.5 m/s², against roughly 9.8 for a phone at rest.
     */
    private static final float THRESHOLD = 2.5f * SensorManager.GRAVITY_EARTH;
    private final SensorManager sensorManager;
    private ShakeListener listener;
    private long lastShake;

    public ShakeDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        start(); // callers start it by creating it (RandomAskAct1.onResume)
    }

    public void setShakeListener(ShakeListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Without a sensor service or an accelerometer, nothing is registered, so no shake is ever
        // reported.
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        if (sensorManager != null) sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        long now = System.currentTimeMillis();
        // Readings of (20, 15, 5) give sqrt(650), about 25.5. That is above the threshold, so this
        // fires unless the last shake was within 1000 ms.
        if (Math.sqrt(x * x + y * y + z * z) > THRESHOLD && now - lastShake > 1000) {
            // The time is stored even when no listener is set, so the one-second gap still
            // applies.
            lastShake = now;
            if (listener != null) listener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
