package honey.appstuners.call.onecore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SyncFinishedReceiver2 extends BroadcastReceiver {
	private AbstractRecordingListActivity activity;

	private SyncFinishedReceiver2(final AbstractRecordingListActivity activity) {
		this.activity = activity;
	}

	SyncFinishedReceiver2(final AbstractRecordingListActivity activity, final byte unused) {
		this(activity);
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Other actions are ignored. A finished sync refetches recordings and then reapplies the
		// selection.
		if(intent.getAction().equals("com.appstar.broadcast.sync.finished")) {
			activity.loadedRecordings = activity.getRecordings();
			activity.loadSelected();
		}
	}
}
