/*
 * Dismisses the dialog given at construction whenever the view it is bound to is clicked.
 */
package honey.appstuners.call.onecore;

import android.app.Dialog;
import android.view.View;

final class DialogDismissClickListener implements View.OnClickListener {
        private final Dialog dialog;

        DialogDismissClickListener(RecordingPreferencesActivity activity,
                                   Dialog dialog) {
          this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
          dialog.dismiss();
        }
      }
