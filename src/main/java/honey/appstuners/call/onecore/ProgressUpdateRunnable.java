/*
 * Copies PlayerActivity's static playback position into its static seek bar and, through
 * AppSettings.formatDuration, into the elapsed-time label.
 */
package honey.appstuners.call.onecore;

final class ProgressUpdateRunnable implements Runnable {
    ProgressUpdateRunnable(PlayerActivity playerActivity) {
    }

    @Override
    public final void run() {
        PlayerActivity.seekBar.setProgress(PlayerActivity.mediaCurrentPosition);
        PlayerActivity.tvCallProgress.setText(AppSettings.formatDuration(PlayerActivity.mediaCurrentPosition));
    }
}
