/*
 * On the sync-finished broadcast, reloads the activity's recording by its id and refreshes the
 * list, or closes the activity when no recording with that id remains. RecordingOptionsDialog
 * sends this action through LocalBroadcastManager when its dialog closes.
 */
package honey.appstuners.call.onecore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SyncFinishedReceiver extends BroadcastReceiver {

    private RecordingDetailsActivity activity;

    SyncFinishedReceiver(RecordingDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals("com.appstar.broadcast.sync.finished")) {
            activity.recordingManager.openReadable();
            // get the full recording details
            activity.recordingEntry = activity.recordingManager
                    .getRecordingById(activity.recordingEntry.getRecordingId());
            activity.recordingManager.close();
            if (activity.recordingEntry != null)
                // update list with new info
                activity.updateList();
            else
                // the recording no longer exists
                activity.finish();
        }
    }
}
