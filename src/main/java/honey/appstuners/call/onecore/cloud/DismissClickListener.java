/*
 * Click listener that ignores the activity passed in and does nothing when a dialog button is
 * clicked.
 */
package honey.appstuners.call.onecore.cloud;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

    DismissClickListener(CloudSettingsActivity ac) {}

    public final void onClick(DialogInterface dialog, int which) {
    }
}
