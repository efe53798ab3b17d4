/*
 * UI-thread runnable that calls updateList on the activity of the DownloadFromCloudTask that posts
 * it.
 */
package honey.appstuners.call.onecore;

final class RefreshListTask implements Runnable {

    private DownloadFromCloudTask task;

    RefreshListTask(DownloadFromCloudTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.activity.updateList();
    }
}
