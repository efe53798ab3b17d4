/*
 * Dialog button listener that runs the activity's deleteActions with both flags true, whichever
 * button fired.
 */
package honey.appstuners.call.onecore;

import android.content.DialogInterface;

final class DeleteAllConfirmListener implements
		DialogInterface.OnClickListener {

	private RecordingDetailsActivity activity;

	DeleteAllConfirmListener(RecordingDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.deleteActions(true, true);
	}
}
