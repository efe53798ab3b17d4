/*
 * When the rating dialog is cancelled, moves rate_counter_threshold to the current rate_counter
 * plus 200: a counter of 450 gives 650, and an unset counter uses the default 400 and gives 600. A
 * null editor writes nothing.
 */
package honey.appstuners.call.onecore;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class RateCancelListener implements DialogInterface.OnCancelListener {

   private final SharedPreferences.Editor editor;

   RateCancelListener(final SharedPreferences.Editor editor) {

      this.editor = editor;
   }

   @Override
   public final void onCancel(final DialogInterface dialog) {

      if (editor != null) {
         editor.putInt("rate_counter_threshold", AppRater.preferences.getInt("rate_counter", 400) + 200);
         editor.commit();
      }
   }
}
