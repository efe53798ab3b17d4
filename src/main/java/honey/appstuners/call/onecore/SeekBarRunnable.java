/*
 * Runnable whose run delegates to the given PlayerActivity's seekBarUpdater.
 */
package honey.appstuners.call.onecore;

final class SeekBarRunnable implements Runnable {
    private PlayerActivity activity;

    SeekBarRunnable(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.seekBarUpdater();
    }
}
