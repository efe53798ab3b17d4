/*
 * When the dialog it is attached to is dismissed, unregisters the activity's shake detector from
 * the sensor manager, so shake events stop once the dialog closes.
 */
package honey.appstuners.call.onecore;

import android.content.DialogInterface;

final class ShakeDetectorDismissListener implements DialogInterface.OnDismissListener {
        private RecordingPreferencesActivity activity ;
        ShakeDetectorDismissListener(RecordingPreferencesActivity activity) {
                this.activity = activity ;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
          activity.mSensorManager.unregisterListener(activity.mShakeDetector);
        }
      }
