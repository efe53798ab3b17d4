/*
 * Does the background work for a confirmed delete. It closes the dialog and, for each checked
 * position still present in hashSubSequence, updates that recording's cloud status with the
 * listener's deleteDevice flag. It then requests a cloud push and posts DeleteFinishedRunnable to
 * the UI thread.
 */
package honey.appstuners.call.onecore;

import android.content.DialogInterface;

import java.util.Map;

final class DeleteRecordingsTask implements Runnable
{
    final DeleteConfirmListener owner;
    private final DialogInterface dialog;

    DeleteRecordingsTask(DeleteConfirmListener parent, DialogInterface dialog)
    {
        owner = parent;
        this.dialog = dialog;
    }

    @Override
    public final void run()
    {
        dialog.cancel();
        dialog.dismiss();

        for (Map.Entry<Integer, Boolean> set : owner.SearchCallsActivityPtr.hashCheckBoxSelection.entrySet())
        {
            // Unchecked rows remain in the map as false, so both the value and the key's presence
            // are checked.
            if (set.getValue().booleanValue() && owner.SearchCallsActivityPtr.hashSubSequence.containsKey(set.getKey()))
            {
                RecordingEntry re = owner.SearchCallsActivityPtr.hashSubSequence.get(set.getKey()).entry;
                owner.SearchCallsActivityPtr.recordingManager.openWritable();
                // The third argument is true for every entry here; only deleteDevice varies
                // between dialogs.
                owner.SearchCallsActivityPtr.recordingManager.updateCloudStatus(re, owner.deleteDevice, true);
                owner.SearchCallsActivityPtr.recordingManager.close();
            }
        }

        owner.SearchCallsActivityPtr.recordingManager.requestCloudPush();

        owner.SearchCallsActivityPtr.runOnUiThread(new DeleteFinishedRunnable(this));
    }
}
