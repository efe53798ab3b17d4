/*
 * UI-thread runnable that calls updateList on the activity of the SaveRecordingTask that posts it.
 */
package honey.appstuners.call.onecore;

final class ReloadListTask implements Runnable {

    private SaveRecordingTask task;

    ReloadListTask(SaveRecordingTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.activity.updateList();
    }
}
