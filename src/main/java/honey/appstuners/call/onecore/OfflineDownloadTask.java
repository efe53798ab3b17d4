/*
 * Runnable that calls downloadFromCloud on the list click listener's activity; that listener
 * queues it behind a network check.
 */
package honey.appstuners.call.onecore;

final class OfflineDownloadTask implements Runnable {

	private RecordingListItemClickListener parent;

	OfflineDownloadTask(RecordingListItemClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		parent.activity.downloadFromCloud();
	}
}
