/*
 * On click, shows the activity's progress dialog with an empty message and starts a LogoutTask.
 * The RefreshPreferenceRunnable posted by that task later dismisses the dialog.
 */
package honey.appstuners.call.onecore.cloud;

import android.content.DialogInterface;

final class LogoutClickListener implements DialogInterface.OnClickListener {

    private CloudSettingsActivity activity;

    LogoutClickListener(CloudSettingsActivity ac) {
        activity = ac;
    }

    public final void onClick(DialogInterface dialog, int which) {
        activity.pd.setMessage("");
        activity.pd.show();
        new LogoutTask(activity).execute();
    }
}
