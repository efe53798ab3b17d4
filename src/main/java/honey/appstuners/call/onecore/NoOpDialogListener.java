/*
 * Dialog button listener that does nothing; the activity passed in is not stored.
 */
package honey.appstuners.call.onecore;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {

	NoOpDialogListener(RecordingDetailsActivity activity) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
