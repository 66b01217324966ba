/*
 * Takes a single ambient light reading. startIdentify registers on the default light sensor, the
 * first reading's values[0] goes to the listener, and onDestroy then unregisters and clears all
 * fields, so an instance yields one reading; set the listener before starting or that reading is
 * lost.
 */
package com.galbeto.party.identify;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.galbeto.party.identify.callback.IStatusListener;

public class LightManager {

    private SensorManager mSensorManager;
    private IStatusListener mListener;

    private SensorEventListener mSensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (null != mListener) {
                mListener.onStatus(event.values[0]);
            }
            // Unregisters after the first event so later sensor changes are not delivered.
            onDestroy();
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    public LightManager(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void addOnStatusListener(IStatusListener listener) {
        mListener = listener;
    }

    public void startIdentify() {
        mSensorManager.registerListener(mSensorEventListener,
                mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void onDestroy() {
        // The null check turns repeated calls, including the one from the sensor callback, into
        // no-ops for the sensor manager.
        if (null != mSensorManager) {
            mSensorManager.unregisterListener(mSensorEventListener);
            mSensorManager = null;
            mSensorEventListener = null;
        }
        if (null != mListener) {
            mListener = null;
        }
    }
}
