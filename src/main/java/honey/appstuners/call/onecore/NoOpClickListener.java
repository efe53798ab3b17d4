/*
 * Dialog button listener that does nothing. showConfirmDialog uses it for the Cancel button.
 */
package honey.appstuners.call.onecore;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // nop
    }

}
