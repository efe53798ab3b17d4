/*
 * Not-now button of the rating dialog: each press before the third moves rate_counter_threshold to
 * rate_counter plus 1000 and raises rate_notnx_counter, and the dialog is then dismissed.
 */
package honey.appstuners.call.onecore;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

final class RateNotNowListener implements View.OnClickListener {

   private final SharedPreferences.Editor editor;
   private final Dialog dialog;

   RateNotNowListener(final SharedPreferences.Editor editor, final Dialog dialog) {

      this.editor = editor;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(final View v) {

      if (editor != null) {
         // rate_notnx_counter starts at 1, so presses one and two raise it to 2 and 3, and the
         // third press sets the fixed threshold 100010 instead.
         if (AppRater.preferences.getInt("rate_notnx_counter", 1) >= 3) {
            editor.putInt("rate_counter_threshold", 100010);
         } else {
            editor.putInt("rate_counter_threshold", AppRater.preferences.getInt("rate_counter", 400) + 1000);
            editor.putInt("rate_notnx_counter", 1 + AppRater.preferences.getInt("rate_notnx_counter", 1));
         }
      }
      editor.commit();
      dialog.dismiss();
   }
}
