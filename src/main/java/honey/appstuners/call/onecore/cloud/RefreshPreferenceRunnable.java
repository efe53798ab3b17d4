package honey.appstuners.call.onecore.cloud;

import android.preference.Preference;

import honey.appstuners.call.one.R;

final class RefreshPreferenceRunnable implements Runnable {

    private LogoutTask task;

    RefreshPreferenceRunnable(LogoutTask t) {
        task = t;
    }

    /**
     * Must run on the UI thread. It restores the login preference title, disables sync, and
     * dismisses the progress dialog shown by LogoutClickListener.
     */
    public final void run() {
        Preference dropboxLogin = task.activity.preferenceManager
                .findPreference("dropbox_login");
        dropboxLogin.setTitle(task.activity.appRes.getString(R.string.login));
        dropboxLogin.setSummary(task.activity.getLoginSummary());
        Preference dropboxSync = task.activity.preferenceManager
                .findPreference("dropbox_sync");
        dropboxSync.setEnabled(false);
        task.activity.pd.dismiss();
    }

}
