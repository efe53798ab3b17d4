/*
 * Handles messages for the settings activity. Code 2, the code SyncService.notifySyncFinished
 * sends to its clients, unbinds the activity from the service and dismisses the progress dialog on
 * the UI thread. Any other code goes to the base Handler.
 */
package honey.appstuners.call.onecore.cloud;

import android.os.Handler;
import android.os.Message;

final class CloudHandler extends Handler {

    CloudSettingsActivity activity;

    CloudHandler(CloudSettingsActivity ac) {
        activity = ac;
    }

    public final void handleMessage(Message inMsg) {
        switch (inMsg.what) {
        case 2:
            try {
                // If unbinding throws, the exception is swallowed and the dismissal is never
                // posted.
                activity.unbindService(activity.serviceConnection);
                activity.runOnUiThread(new DismissProgressRunnable(this));
            } catch (Exception ie) {}
            break;
        default:
            super.handleMessage(inMsg);
        }
    }

}
