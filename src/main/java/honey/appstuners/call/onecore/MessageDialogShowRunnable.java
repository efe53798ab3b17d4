/*
 * Shows the given details activity's message dialog when run; msgDialog must already exist at that
 * time.
 */
package honey.appstuners.call.onecore;

final class MessageDialogShowRunnable implements Runnable
{
    private RecordingDetailsActivity activity;

    MessageDialogShowRunnable(RecordingDetailsActivity recordingDetailsActivity)
    {
        activity = recordingDetailsActivity;
    }

    @Override
    public final void run()
    {
        activity.msgDialog.show();
    }
}
