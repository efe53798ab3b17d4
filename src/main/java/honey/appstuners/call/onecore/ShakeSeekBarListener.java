/*
 * Turns the shake-sensitivity seek bar into a stored threshold. onProgressChanged keeps the latest
 * progress in a static field, and onStopTrackingTouch reads it, maps it into the 3 to 40 range and
 * saves shake_value.
 */
package honey.appstuners.call.onecore;

import android.content.SharedPreferences;
import android.widget.SeekBar;

final class ShakeSeekBarListener implements  SeekBar.OnSeekBarChangeListener {

        ShakeSeekBarListener(RecordingPreferencesActivity activity) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          final float MIN_THRESHOLD = 3.0F;
          final float MAX_THRESHOLD = 40.0F;

          // a higher seek bar value gives a lower shake threshold
          float realTimeFillProgress = (100 - RecordingPreferencesActivity.seekBarValue) / 100f
                  * (MAX_THRESHOLD - MIN_THRESHOLD);
          // A higher progress gives a lower threshold: 100 gives 3, 0 gives 40, and 50 gives 0.5 *
          // 37 + 3 = 21.5, which Math.round stores as 22.
          float threshold = realTimeFillProgress + MIN_THRESHOLD;

          SharedPreferences sharedPrefs = RecordingPreferencesActivity.sharedPrefs;

          SharedPreferences.Editor ed = sharedPrefs.edit();
          ed.putInt("shake_value", Math.round(threshold));
          ed.commit();

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
          RecordingPreferencesActivity.seekBarValue = progress;



        }
      }
