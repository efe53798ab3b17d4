/*
 * Confirms a save action from a dialog. On click it shows the owning activity's progress dialog
 * and starts an ActionRecordingsTask on a new thread, which reads saveToCloud back from this
 * listener.
 */
package honey.appstuners.call.onecore;

import android.content.DialogInterface;

final class ActionConfirmListener implements DialogInterface.OnClickListener
{
    SearchCallsActivity SearchCallsActivityPtr;
    boolean saveToCloud;

    public ActionConfirmListener(SearchCallsActivity parent, boolean saveToCloud)
    {
        SearchCallsActivityPtr = parent;
        this.saveToCloud = saveToCloud;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        SearchCallsActivityPtr.progDialog.show();

        // The dialog is handed to the task, which closes it off the UI thread before doing the
        // writes.
        new Thread(new ActionRecordingsTask(this, dialogInterface)).start();
    }
}
