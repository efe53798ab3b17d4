/*
 * Dialog button listener that calls deleteActions(false, true) on the activity, the same call
 * DeleteLocalConfirmListener makes, for any button.
 */
package honey.appstuners.call.onecore;

import android.content.DialogInterface;

final class DeleteRecordingConfirmListener implements
		DialogInterface.OnClickListener {

	private RecordingDetailsActivity activity;

	DeleteRecordingConfirmListener(RecordingDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.deleteActions(false, true);
	}
}
