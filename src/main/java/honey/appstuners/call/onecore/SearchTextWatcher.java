/*
 * Debounces search input: each text change cancels any pending timer, raising searchStopFlag. It
 * then starts a fresh timer that runs SearchTimerTask every 250 ms until that task cancels it.
 */
package honey.appstuners.call.onecore;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Timer;

final class SearchTextWatcher implements TextWatcher {
	SearchCallsActivity activity;
	
	SearchTextWatcher(final SearchCallsActivity activity) {
		this.activity = activity;
	}
	
	public final void afterTextChanged(final Editable editable) {	
		
		if (SearchCallsActivity.searchTimer != null) {
			SearchCallsActivity.searchTimer.cancel();
			SearchCallsActivity.searchTimer = null;
			activity.searchStopFlag = true;
		}
		SearchCallsActivity.searchTimer = new Timer();
		
		// Example: three keystrokes 100 ms apart leave only the last timer, which first fires 250
		// ms after the final keystroke.
		SearchCallsActivity.searchTimer.schedule(new SearchTimerTask(this), 250, 250);
	}

	public final void beforeTextChanged(final CharSequence text, final int start,
			final int count, final int after) {
	}

	public final void onTextChanged(final CharSequence text, final int start,
			final int before, final int count) {
	}
}
