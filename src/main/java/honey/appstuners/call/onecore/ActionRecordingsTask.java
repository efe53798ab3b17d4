/*
 * Does the background work for a confirmed save. It closes the dialog, marks each checked
 * recording as saved, and also marks it cloud-pending when the owner saves to cloud and the entry
 * is not playable. It then requests a cloud pull and posts ActionFinishedRunnable to the UI thread
 * to refresh the list.
 */
package honey.appstuners.call.onecore;

import android.content.DialogInterface;

import java.util.Map;

final class ActionRecordingsTask implements Runnable
{
    final ActionConfirmListener owner;
    private final DialogInterface dialog;

    ActionRecordingsTask(ActionConfirmListener parent, DialogInterface dialog)
    {
        owner = parent;
        this.dialog = dialog;
    }

    @Override
    public final void run()
    {
        dialog.cancel();
        dialog.dismiss();

        for (Map.Entry<Integer, Boolean> check : owner.SearchCallsActivityPtr.hashCheckBoxSelection.entrySet())
        {
            // Unchecked rows stay in the map with false, so the value must be tested, not just the
            // key; positions missing from hashSubSequence are skipped.
            if (check.getValue().booleanValue() && owner.SearchCallsActivityPtr.hashSubSequence.containsKey(check.getKey()))
            {
                RecordingEntry re = owner.SearchCallsActivityPtr.hashSubSequence.get(check.getKey()).entry;

                owner.SearchCallsActivityPtr.recordingManager.openWritable();
                owner.SearchCallsActivityPtr.recordingManager.markSaved(re.getRecordingId());

                // Only entries that are not playable get a cloud-pending mark, and only when the
                // confirming dialog asked for cloud.
                if (owner.saveToCloud && !re.isPlayable())
                {
                    owner.SearchCallsActivityPtr.recordingManager.markCloudPending(re);
                }
                owner.SearchCallsActivityPtr.recordingManager.close();
            }
        }
        owner.SearchCallsActivityPtr.recordingManager.requestCloudPull();

        owner.SearchCallsActivityPtr.runOnUiThread(new ActionFinishedRunnable(this));
    }
}
