/*
 * Checkbox listener that ignores both the activity passed to it and every checked change, so
 * toggling has no effect.
 */
package honey.appstuners.call.onecore;

import android.widget.CompoundButton;

final class EmptyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

   EmptyCheckedChangeListener(final CommentsActivity activity) {

   }

   @Override
   public final void onCheckedChanged(final CompoundButton v, final boolean checked) {

      // intentionally does nothing
   }
}
