/*
 * Click listener that discards the activity passed in and performs no action when a dialog button
 * is clicked.
 */
package honey.appstuners.call.onecore.cloud;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

    CancelClickListener(CloudSettingsActivity ac) {}

    public final void onClick(DialogInterface dialog, int which) {
    }

}
