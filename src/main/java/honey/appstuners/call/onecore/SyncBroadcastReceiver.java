/*
 * Keeps the recording list fragment passed at construction and calls its load() each time the
 * sync-finished broadcast arrives.
 */
package honey.appstuners.call.onecore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SyncBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Set once by the constructor; load() is the only call made on it.
	 */
	private AbstractRecordingListFragment fragment;

	SyncBroadcastReceiver(final AbstractRecordingListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Other actions are ignored. A finished sync reloads the fragment's list.
		if(intent.getAction().equals("com.appstar.broadcast.sync.finished")) {
			fragment.load();
		}
	}
}
