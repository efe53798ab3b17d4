/*
 * Confirms a delete from a dialog. On click it shows the activity's progress dialog and starts a
 * DeleteRecordingsTask on a new thread, which reads deleteDevice back from this listener.
 */
package honey.appstuners.call.onecore;

import android.content.DialogInterface;

final class DeleteConfirmListener implements DialogInterface.OnClickListener
{
    SearchCallsActivity SearchCallsActivityPtr;
    boolean deleteDevice;

    public DeleteConfirmListener(SearchCallsActivity parent, boolean deleteDevice)
    {
        SearchCallsActivityPtr = parent;
        this.deleteDevice = deleteDevice;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        SearchCallsActivityPtr.progDialog.show();
        new Thread(new DeleteRecordingsTask(this, dialogInterface)).start();
    }
}
