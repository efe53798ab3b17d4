/*
 * On a shake while the status is not RECORDING, removes the service's shake detector from the
 * sensor manager and broadcasts the start-stop action that CallActionReceiver handles; shakes
 * during recording are ignored.
 */
package honey.appstuners.call.onecore;

import android.content.Intent;

final class SensorRecordingListener implements OnShakeListener {

   private CallRecorderService service;

   SensorRecordingListener(final CallRecorderService service) {

      this.service = service;
   }

   @Override
   public final void onShake() {

      if (AppSettings.recordingStatus != NotificationState.RECORDING) {
         service.sensorManager.unregisterListener(service.shakeDetector);
         Intent startStop = new Intent();
         startStop.setAction("appstar.callrecorder.custom.intent.START.STOP.RECORDING");
         service.context.sendBroadcast(startStop);
      }
   }
}
