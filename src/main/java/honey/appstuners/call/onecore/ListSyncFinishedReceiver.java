/*
 * Broadcast receiver that acts only on the sync-finished action: it reloads the activity's
 * recordings into loadedRecordings, then reapplies the current selection with loadSelected.
 */
package honey.appstuners.call.onecore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ListSyncFinishedReceiver extends BroadcastReceiver {
	private AbstractRecordingListActivity activity;

	ListSyncFinishedReceiver(final AbstractRecordingListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("com.appstar.broadcast.sync.finished")) {
			activity.loadedRecordings = activity.getRecordings();
			activity.loadSelected();
		}
	}
}
