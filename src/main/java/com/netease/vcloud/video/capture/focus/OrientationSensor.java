/*
 * Detects when the device settles after moving, using accelerometer readings truncated to whole
 * units. phase is 0 before the first sample, 1 while readings are steady, and 2 after a jump whose
 * delta magnitude exceeds 1.8. The first steady sample after a jump arms pendingStill and stamps
 * the time, and a later steady sample more than 500 ms after that fires onStill once. start resets
 * this state and registers for events; stop unregisters.
 */
package com.netease.vcloud.video.capture.focus;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Calendar;

public class OrientationSensor implements SensorEventListener {

    private SensorManager sensorManager;
    private Sensor sensor;
    private StillListener listener;

    private int lastX;
    private int lastY;
    private int lastZ;

    private long lastChangeTime = 0;

    private boolean disabled = false;
    private boolean pendingStill = false;
    private boolean listening = false;

    private int phase = 0;

    private int sampleRate = 1;
    Calendar sampleTime;

    public OrientationSensor(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }


    public void setListener(StillListener listener) {
        this.listener = listener;
    }

    public void start() {
        resetState();
        listening = true;
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stop() {
        sensorManager.unregisterListener(this, sensor);
        listening = false;
    }


    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent.sensor == null) {
            return;
        }
        if (disabled) {
            resetState();
            return;
        }
        Sensor sensor = sensorEvent.sensor;
        if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            int x = (int) sensorEvent.values[0];
            int y = (int) sensorEvent.values[1];
            int z = (int) sensorEvent.values[2];
            sampleTime = Calendar.getInstance();
            long nowTime = sampleTime.getTimeInMillis();

            if (phase > 0) {
                int deltaX = Math.abs(lastX - x);
                int deltaY = Math.abs(lastY - y);
                int deltaZ = Math.abs(lastZ - z);

                // Deltas come from truncated readings, so small movements may count as zero; for
                // example, deltas 1, 1, 1 give about 1.73, which is still steady, while 2, 0, 0
                // counts as motion.
                double deltaSum = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);

                if (deltaSum > 1.8f) {
                    phase = 2;
                } else {
                    if (phase == 2) {
                        lastChangeTime = nowTime;
                        pendingStill = true;
                    }
                    // Firing needs at least two steady samples: one to arm and a later one past
                    // 500 ms. Motion in between sets phase 2 again, so the next steady sample
                    // restarts the timer.
                    if (pendingStill && nowTime - lastChangeTime > 500L && !disabled) {
                        pendingStill = false;
                        if (listener != null) {
                            listener.onStill();
                        }
                    }
                    phase = 1;
                }
            } else {
                lastChangeTime = nowTime;
                phase = 1;
            }
            lastX = x;
            lastY = y;
            lastZ = z;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Leaves lastChangeTime alone; the first sample after a reset takes the phase 0 branch and
     * restamps it.
     */
    private void resetState() {
        phase = 0;
        pendingStill = false;
        lastX = 0;
        lastY = 0;
        lastZ = 0;
    }


    public interface StillListener {
        void onStill();
    }
}
