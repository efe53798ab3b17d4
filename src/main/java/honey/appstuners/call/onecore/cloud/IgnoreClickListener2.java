package honey.appstuners.call.onecore.cloud;

import android.content.DialogInterface;

/**
 * No-op click handler. The platform dismisses the dialog on the button press.
 */
final class IgnoreClickListener2  implements DialogInterface.OnClickListener {

    IgnoreClickListener2(CloudSettingsActivity ac) {}

    public final void onClick(DialogInterface dialog, int which) {
    }

}
