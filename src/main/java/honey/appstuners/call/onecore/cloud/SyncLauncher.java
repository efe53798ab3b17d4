package honey.appstuners.call.onecore.cloud;

/**
 * Deferred action handed to checkNetworkThen. It runs the owning activity's runSync.
 */
final class SyncLauncher implements Runnable {

    private SyncPromptListener owner;

    SyncLauncher(SyncPromptListener l) {
        owner = l;
    }

    public final void run() {
        owner.activity.runSync();
    }

}
