/*
 * Reacts to accelerometer events and asks KaimenModule to open the door when a shake is strong
 * enough and shake-to-open is enabled, vibrating for half a second first. The listener receives
 * events only after it is registered with a SensorManager.
 */
package com.daldalia.kaimen.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.daldalia.module.KaimenModule;

public class ShakeListenerUtils implements SensorEventListener {
    private Context context;
    private Vibrator vibrator;
    private KaimenModule kaimenModule;

    public ShakeListenerUtils(Context context, KaimenModule kaimenModule) {
        this.kaimenModule = kaimenModule;
        this.context = context;
        // Fetched once here, so each shake reuses the same Vibrator.
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
    // 摇一摇开门

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        // values[0]:X轴，values[1]：Y轴，values[2]：Z轴
        float[] values = event.values;
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            // Each axis is compared separately, in m/s², so gravity alone (about 9.8) never passes
            // 17; e.g. readings (3, 18, 9) trigger, while (12, 12, 9) do not.
            if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math.abs(values[2]) > 17)) {
                // Shake-to-open is on when "KMISSensor" is "1", which is also the default when the
                // key is unset. isOpening blocks repeated triggers while an open is in progress.
                if ((PreferenceManager.getDefaultSharedPreferences(context).getString("KMISSensor", "1").equals("1")) && !kaimenModule.isOpening) {
                    // 创建一个时长为0.5秒的vibrator震动
                    vibrator.vibrate(500);
                    kaimenModule.shakeOpendoor();
                }
            }
        }
    }
}
