/*
 * Background logout. It resets the provider session, purges saved recordings from the database,
 * refreshes the login preferences on the UI thread, stops connectivity monitoring and clears the
 * last sync time.
 */
package honey.appstuners.call.onecore.cloud;

import android.os.AsyncTask;

import honey.appstuners.call.onecore.AppSettings;

final class LogoutTask extends AsyncTask<Void, Void, Void> {

    CloudSettingsActivity activity;

    LogoutTask(CloudSettingsActivity ac) {
        activity = ac;
    }

    /**
     * The database is opened writable before the purge and closed after it. The UI refresh is
     * posted, so it can run while the later steps continue on this thread.
     */
    protected final Void doInBackground(Void... params) {
        activity.cloud.reset();
        activity.recManager.openWritable();
        activity.recManager.purgeSavedRecordings();
        activity.recManager.close();
        activity.runOnUiThread(new RefreshPreferenceRunnable(this));
        activity.setConnectivityMonitor(false);
        AppSettings.setLastSyncTime(activity, null);
        return null;
    }
}
