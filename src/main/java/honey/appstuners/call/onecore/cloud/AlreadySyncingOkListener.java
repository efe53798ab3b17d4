/*
 * Click listener that keeps no reference to the activity passed in and does nothing when a dialog
 * button is clicked.
 */
package honey.appstuners.call.onecore.cloud;

import android.content.DialogInterface;

final class AlreadySyncingOkListener implements DialogInterface.OnClickListener {

    AlreadySyncingOkListener(CloudSettingsActivity ac) {}

    public final void onClick(DialogInterface dialog, int which) {
    }

}
