/*
 * Save button handler for the note screen: when the dialog's checkbox is ticked it records note
 * action 1, then saves the note and only after that leaves the screen.
 */
package honey.appstuners.call.onecore;

import android.view.View;

final class SaveNoteClickListener implements View.OnClickListener {

   private CommentsActivity activity;
   private final MutableDialog dialog;

   SaveNoteClickListener(final CommentsActivity activity, final MutableDialog dialog) {

      this.activity = activity;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(final View v) {

      if (dialog.isChecked()) {

         activity.writeNoteEditedAction(1);
      }
      activity.save();
      activity.goBack();
   }
}
