/*
 * Dialog button listener that runs the activity's deleteActions with the first flag false and the
 * second true, ignoring which button fired.
 */
package honey.appstuners.call.onecore;

import android.content.DialogInterface;

final class DeleteLocalConfirmListener implements
		DialogInterface.OnClickListener {

	private RecordingDetailsActivity activity;

	DeleteLocalConfirmListener(RecordingDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.deleteActions(false, true);
	}
}
