/*
 * Runnable that calls the activity's runSync when run, with no checks of its own.
 */
package honey.appstuners.call.onecore.cloud;

final class SyncRunnable implements Runnable {

    private CloudSettingsActivity activity;

    SyncRunnable(CloudSettingsActivity ac) {
        activity = ac;
    }

    public final void run() {
        activity.runSync();
    }
}
