/*
 * Background job that writes a resolved contact name for a phone number to the recordings store.
 * It creates the adapter's RecordingsManager on first use. An SQLite failure is logged and does
 * not propagate out of the executor task.
 */
package honey.appstuners.call.onecore;

import android.database.sqlite.SQLiteException;
import android.util.Log;

final class ContactNameUpdater implements Runnable
{
    private RecordingAdapter adapter;
    private String number;
    private String displayName;

    public ContactNameUpdater(RecordingAdapter recordingAdapter, String number, String name)
    {
        adapter = recordingAdapter;
        this.number = number;
        displayName = name;
    }

    @Override
    public final void run()
    {
        try
        {
            // Created lazily on the executor thread and kept on the adapter for later updates.
            if (adapter.recordingManager == null)
                adapter.recordingManager = new RecordingsManager(adapter.context);

            RecordingsManager r = adapter.recordingManager;
            r.openWritable();
            r.updateContactName(number, this.displayName);
            r.close();
        }
        catch (SQLiteException e)
        {
            Log.e(RecordingAdapter.class.getSimpleName(), "Failed to update contact name", e);
        }
    }
}
