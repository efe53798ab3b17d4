/*
 * Touch listener that hides the search activity's keyboard on any touch, then returns false so the
 * view still handles the event.
 */
package honey.appstuners.call.onecore;

import android.view.MotionEvent;
import android.view.View;

final class HideKeyboardTouchListener implements View.OnTouchListener {
	private SearchCallsActivity activity;

	HideKeyboardTouchListener(final SearchCallsActivity activity) {
		this.activity = activity;
	}

	public final boolean onTouch(final View v, final MotionEvent event) {
		activity.hideKeyboard();
		return false;
	}
}
