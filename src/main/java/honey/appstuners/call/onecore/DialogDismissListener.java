/*
 * Handles a click on a MutableDialog button. It first forwards the click to the dialog's negative
 * listener, if one is set, and then dismisses the dialog.
 */
package honey.appstuners.call.onecore;

import android.view.View;

final class DialogDismissListener implements View.OnClickListener {
    private MutableDialog dialog;

    DialogDismissListener(MutableDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (dialog.negListener != null) {
            dialog.negListener.onClick(v);
        }

        dialog.dismiss();
    }
}
