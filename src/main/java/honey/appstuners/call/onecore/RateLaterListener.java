/*
 * Later button of the rating dialog: like cancelling, it sets rate_counter_threshold to
 * rate_counter plus 200 (a default counter of 400 gives 600) when an editor was supplied, and it
 * always dismisses the dialog.
 */
package honey.appstuners.call.onecore;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

final class RateLaterListener implements View.OnClickListener {

   private final SharedPreferences.Editor editor;
   private final Dialog dialog;

   RateLaterListener(final SharedPreferences.Editor editor, final Dialog dialog) {

      this.editor = editor;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(final View v) {

      if (editor != null) {
         editor.putInt("rate_counter_threshold", AppRater.preferences.getInt("rate_counter", 400) + 200);
         editor.commit();
      }
      dialog.dismiss();
   }
}
