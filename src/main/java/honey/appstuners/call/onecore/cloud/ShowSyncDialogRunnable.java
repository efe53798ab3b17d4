/*
 * Runnable that shows the activity's sync dialog when run.
 */
package honey.appstuners.call.onecore.cloud;

final class ShowSyncDialogRunnable implements Runnable {

    private CloudSettingsActivity activity;

    ShowSyncDialogRunnable(CloudSettingsActivity ac) {
        activity = ac;
    }

    public final void run() {
        activity.syncDialog.show();
    }
}
