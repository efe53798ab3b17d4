/*
 * Empty dialog button listener: every click is ignored and the activity passed in is not stored.
 */
package honey.appstuners.call.onecore;

import android.content.DialogInterface;

final class NoOpSaveDialogListener implements
        DialogInterface.OnClickListener {

    NoOpSaveDialogListener(RecordingDetailsActivity activity) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
