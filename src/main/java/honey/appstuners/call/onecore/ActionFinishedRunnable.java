/*
 * Runs on the UI thread after ActionRecordingsTask finishes: it dismisses the progress dialog,
 * reloads the activity's recordings unless the contacts-update thread is running, and then calls
 * loadSelected.
 */
package honey.appstuners.call.onecore;

final class ActionFinishedRunnable implements Runnable
{
    private ActionRecordingsTask task;

    ActionFinishedRunnable(ActionRecordingsTask task)
    {
        this.task = task;
    }

    @Override
    public final void run()
    {
        task.owner.SearchCallsActivityPtr.progDialog.dismiss();

        if (!SearchCallsActivity.getContactsUpdateThreadIsRunningFlag())
        {
            task.owner.SearchCallsActivityPtr.loadedRecordings = task.owner.SearchCallsActivityPtr.getRecordings();
        }
        task.owner.SearchCallsActivityPtr.loadSelected();
    }
}
