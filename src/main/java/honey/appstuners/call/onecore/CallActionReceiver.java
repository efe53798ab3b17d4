/*
 * Dispatches broadcasts for the call recorder: custom action strings and Bluetooth ACL connect and
 * disconnect events become calls on the owning CallRecorderService and on the
 * RecordingNotificationManager singleton. Several branches set the shared
 * AppSettings.recordingStatus before calling service.handleCommand, so the status is already
 * updated when the command runs. The START.STOP action is the one SensorRecordingListener
 * broadcasts on a shake.
 */
package honey.appstuners.call.onecore;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

final class CallActionReceiver extends BroadcastReceiver {

   private CallRecorderService service;

   CallActionReceiver(final CallRecorderService service) {

      super();
      this.service = service;
   }

   @Override
   public final void onReceive(final Context context, final Intent intent) {

      String action = intent.getAction();
      intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

      // Contact-list and default-mode changes both rebuild the service's recording controller, the
      // same call the REFRASH settings action makes.
      if (action.equals("appstar.callrecorder.custom.intent.CONTACTS.LIST")
              || action.equals("appstar.callrecorder.custom.intent.DEFAULT.MODE")) {
         System.out.println("GOT THE INTENT");
         CallRecorderService.refreshRecordingController(service);
      } else {
         if (action.equals("appstar.callrecorder.custom.intent.RECORDING.STATUS.NOTIFICATION")) {

            RecordingNotificationManager.getInstance(service.context).refreshNotification();
         } else if (action.equals("appstar.callrecorder.custom.intent.NEWCALL.STATUS.NOTIFICATION")) {

            RecordingNotificationManager.getInstance(service.context).clearStaleNotification();
            // Change speaker mode
         } else if (action.equals("appstar.callrecorder.custom.intent.SPEAKER")) {

            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
            // The auto_speaker preference is read again from the default shared preferences and
            // defaults to true when unset.
            service.recordingController.setAutoSpeaker(p.getBoolean("auto_speaker", true));
            // Start or stop recording
         } else if (action.equals("appstar.callrecorder.custom.intent.START.STOP.RECORDING")) {
            // Toggles by notification state: an ongoing notification leads to command 0 with
            // status NOT_RECORDING, otherwise to command 2 with status RECORDING.
            if (RecordingNotificationManager.getInstance(service.context).isOngoing) {
               AppSettings.recordingStatus = NotificationState.NOT_RECORDING;
               service.handleCommand(0, "", true);
            } else {
               AppSettings.recordingStatus = NotificationState.RECORDING;
               service.handleCommand(2, "", true);
            }
            // Reload settings
         } else if (action.equals("appstar.callrecorder.custom.intent.REFRASH.RECORDING.SETTINGS")) {

            CallRecorderService.refreshRecordingController(service);
         } else {
            // Incoming number
            if (action.equals("appstar.callrecorder.custom.intent.INCOMING_CALL_NUMBER")) {

               String incomingNumber = intent.getStringExtra("phonenumber");
               // A missing state extra reads as 0. State 0 sets the status to EMPTY, hides the
               // options dialog and shows a call notification for the number; state 2 marks the
               // notification ignored. Every state, other values included, is passed on to
               // handleCommand with false as its last argument.
               final int state = intent.getIntExtra("state", 0);
               if (0 == state) {

                  AppSettings.recordingStatus = NotificationState.EMPTY;
                  RecordingOptionsDialog.getInstance().hide();
                  RecordingNotificationManager.getInstance(service.context).showCallNotification(incomingNumber);
               } else if (2 == state) {

                  RecordingNotificationManager.getInstance(service.context).markIgnored();
               }

               service.handleCommand(state, incomingNumber, false);
               // Cleared only after handleCommand returns.
               service.waitingForNumber = false;
            } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {

               // The static bluetoothConnected flag is updated on every connect, even when no
               // command follows; disable_bt defaults to true, so with the pref unset an active
               // notification triggers command 0.
               CallRecorderService.bluetoothConnected = true;
               if (RecordingNotificationManager.isActive && service.preferences.getBoolean("disable_bt", true)) {
                  AppSettings.recordingStatus = NotificationState.NOT_RECORDING;
                  service.handleCommand(0, "", true);
               }
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {

               CallRecorderService.bluetoothConnected = false;
               if (RecordingNotificationManager.isActive && service.preferences.getBoolean("disable_bt", true)) {
                  // Disconnect mirrors connect, but sets the status to EMPTY and sends command 2.
                  AppSettings.recordingStatus = NotificationState.EMPTY;
                  service.handleCommand(2, "", true);
               }
            }
         }
      }
   }
}
