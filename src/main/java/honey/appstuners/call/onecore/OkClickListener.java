/*
 * Dialog click listener for the no-network alert's OK button; an AlertDialog button click
 * dismisses the alert by default.
 */
package honey.appstuners.call.onecore;

import android.content.DialogInterface;

final class OkClickListener implements DialogInterface.OnClickListener {
    OkClickListener(MobileNetworkWarner mobileNetworkWarner) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
