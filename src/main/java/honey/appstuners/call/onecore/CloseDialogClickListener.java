package honey.appstuners.call.onecore;

import android.view.View;

final class CloseDialogClickListener implements View.OnClickListener {

	private RecordingOptionsDialog owner;

	CloseDialogClickListener(RecordingOptionsDialog owner) {
		this.owner = owner;
	}

	/**
	 * The listeners are told before the dialog goes away.
	 */
	@Override
	public final void onClick(View v) {
		// notify the RecordingDetailsActivity that the comment dialog
		// was closed
		owner.sendSyncFinishedBroadcast();

		// close the dialog
		owner.dialog.dismiss();
	}
}
