/*
 * Record-button handler for RecordingOptionsDialog: broadcasts the start/stop request and sets the
 * label to the opposite of the current state, read before broadcasting, so while recording it
 * shows the start text.
 */
package honey.appstuners.call.onecore;

import android.content.Context;
import android.view.View;

import honey.appstuners.call.one.R;

final class ToggleRecordingClickListener implements
		View.OnClickListener {

	private RecordingOptionsDialog owner;

	ToggleRecordingClickListener(RecordingOptionsDialog owner,
			final Context context) {
		this.owner = owner;
		this.context = context;
	}

	private final Context context;

	@Override
	public final void onClick(View v) {
		final String recordText = RecordingNotificationManager.getInstance(
				context).isOngoing ? owner.resources
				.getString(R.string.manual_recording_start_record)
				: owner.resources
						.getString(R.string.manual_recording_stop_record);
		RecordingOptionsDialog.sendStartStopBroadcast(context);
		// change the button's text accordingly
		RecordingOptionsDialog.recordButton.setText(recordText);

		// While recording, a sync-finished broadcast also goes out, which SyncFinishedReceiver
		// handles by reloading the recording.
		if (RecordingNotificationManager
				.getInstance(context).isOngoing) {
			// notify the RecordingDetailsActivity that the record dialog
			// was closed
			owner.sendSyncFinishedBroadcast();
		}
	}
}
