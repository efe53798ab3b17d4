/*
 * Timer-thread half of the search debounce. Each tick clears searchStopFlag. When the edit text
 * differs from the last searched text, it resets the result map, records the text, posts
 * SearchResultsUpdater to the main looper and stops the shared timer.
 */
package honey.appstuners.call.onecore;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

final class SearchTimerTask extends TimerTask {
	SearchTextWatcher watcher;

	SearchTimerTask(final SearchTextWatcher watcher) {
		super();
		this.watcher = watcher;
	}

	public final void run() {

		watcher.activity.searchStopFlag = false;

		if (!watcher.activity.oldEditBoxText.equals(watcher.activity.searchEditText.getText().toString())) {

			watcher.activity.hashSubSequence.reset();
			watcher.activity.oldEditBoxText = watcher.activity.searchEditText.getText().toString();

			// The search runs on the main looper, since it updates the activity's views.
			new Handler(Looper.getMainLooper()).post(new SearchResultsUpdater(this));

			// When the text is unchanged, the timer is left running, so ticks repeat until a
			// change is seen.
			SearchCallsActivity.searchTimer.cancel();
			SearchCallsActivity.searchTimer = null;
		}
	}
}
