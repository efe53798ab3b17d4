/*
 * Turns three-axis sensor events into shake callbacks. Each event's sum of axes is compared with
 * the previous event's, and a change larger than the shake_value preference, or
 * AppSettings.shakeThreshold when unset, counts as a hit. The third hit without a 700 ms gap
 * vibrates for 200 ms and calls the listener, which must be set first because it is called without
 * a null check.
 */
package honey.appstuners.call.onecore;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Vibrator;
import android.preference.PreferenceManager;

public final class ShakeDetector implements SensorEventListener {
    
    private Context context;
    private long lastTimestamp = 0;
    private long timeDelta = 0;
    private long lastUpdateTime = 0;
    private long lastShakeTime = 0;
    private float currentX = 0.0f;
    private float currentY = 0.0f;
    private float currentZ = 0.0f;
    private float previousX = 0.0f;
    private float previousY = 0.0f;
    private float previousZ = 0.0f;
    private float accelerationDelta = 0.0f;
    private int shakeCount = 0;
    
    private SharedPreferences prefs;

    private OnShakeListener listener;
    
    public ShakeDetector(Context context) {
        super();
        this.context = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }
    
    public final void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor,
            int accuracy) {
        // do nothing
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        lastTimestamp = System.currentTimeMillis();
        currentX = event.values[0];
        currentY = event.values[1];
        currentZ = event.values[2];
        
        // A lastUpdateTime of 0 marks the first event, which only records a baseline and makes no
        // comparison.
        if (lastUpdateTime == 0) {
            lastUpdateTime = lastTimestamp;
            lastShakeTime = lastTimestamp;
            previousX = currentX;
            previousY = currentY;
            previousZ = currentZ;
        } else {
            timeDelta = lastTimestamp - lastUpdateTime;
            // Events arriving in the same millisecond are skipped entirely, which leaves the
            // baseline unchanged.
            if (timeDelta > 0) {
                // Uses the change in the sum of the three axes rather than a vector length, so
                // opposite changes on two axes can cancel out. Example: (0, 9.8, 0) then (15, 9.8,
                // 10) gives a delta of 25, above the default 20.
                accelerationDelta = Math.abs(currentX + currentY + currentZ - previousX - previousY - previousZ);
                // The threshold is read from preferences on every event, so a changed setting
                // takes effect at once.
                if (Float.compare(accelerationDelta,
                        prefs.getInt("shake_value", AppSettings.shakeThreshold)) > 0) {
                    shakeCount++;
                    if (shakeCount >= 3) {
                        shakeCount = 0;
                        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(200);
                        listener.onShake();
                    }

                    lastShakeTime = lastTimestamp;
                }
                
                // reset the shake count after a pause
                if (lastTimestamp - lastShakeTime >= 700) {
                    shakeCount = 0;
                }
                
                previousX = currentX;
                previousY = currentY;
                previousZ = currentZ;
                lastUpdateTime = lastTimestamp;
            }
        }
    }

}
