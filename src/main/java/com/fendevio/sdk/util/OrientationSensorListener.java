package com.fendevio.sdk.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Accelerometer listener registered by WancmsSDKManager. Rotation itself reaches the SDK through
 * onConfigurationChanged, so the readings are not acted on.
 */
public class OrientationSensorListener implements SensorEventListener {

    @Override
    public void onSensorChanged(SensorEvent event) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
