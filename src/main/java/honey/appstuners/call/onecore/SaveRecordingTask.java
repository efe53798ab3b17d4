/*
 * Background save: stores the recording if not yet saved, marks it pending for cloud upload,
 * requests a cloud pull, then reloads the list on the UI thread and dismisses the progress dialog.
 */
package honey.appstuners.call.onecore;

final class SaveRecordingTask implements Runnable {

    final RecordingDetailsActivity activity;

    SaveRecordingTask(RecordingDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {

        RecordingsManager manager = new RecordingsManager(activity);
        manager.openWritable();

        if (!activity.recordingEntry.isSaved()) {
            activity.saveRecording(manager);
        }
        manager.markCloudPending(activity.recordingEntry);
        manager.close();
        manager.requestCloudPull();

        // Saved state is read again after saving, so the list reloads only if the save took.
        if (activity.recordingEntry.isSaved()) {
            activity.runOnUiThread(new ReloadListTask(this));
        }
        activity.progressDialog.dismiss();
    }
}
