/*
 * Main-thread step of a search. If the load flag is UPDATED and no contacts update thread is
 * running, it reloads the recordings and resets the flag to NONE. Either way it then reapplies the
 * search with loadSelected.
 */
package honey.appstuners.call.onecore;

final class SearchResultsUpdater implements Runnable {
	private SearchTimerTask task;

	SearchResultsUpdater(final SearchTimerTask task) {
		this.task = task;
	}

	public final void run() {
		if (task.watcher.activity.getLoadSelectedFlag() == RecordingSection.UPDATED.ordinal() 
				&& !SearchCallsActivity.getContactsUpdateThreadIsRunningFlag()) {
			task.watcher.activity.loadedRecordings = task.watcher.activity.getRecordings();
			task.watcher.activity.setLoadSelectedFlag(RecordingSection.NONE.ordinal());
		}	

		task.watcher.activity.loadSelected();
	}
}
