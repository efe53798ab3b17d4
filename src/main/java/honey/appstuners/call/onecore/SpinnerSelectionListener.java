/*
 * Handles the selection spinner. Position 0 does nothing, and what position 1 does depends on how
 * many entries spinnerArray holds.
 */
package honey.appstuners.call.onecore;

import android.view.View;

import com.actionbarsherlock.internal.widget.IcsAdapterView;

final class SpinnerSelectionListener implements IcsAdapterView.OnItemSelectedListener {
	private SearchCallsActivity activity;

	SpinnerSelectionListener(final SearchCallsActivity activity) {
		this.activity = activity;
	}

	public final void onItemSelected(final IcsAdapterView<?> parent,
			final View view, final int position, final long id) {
		// Two entries: position 1 checks all when removeUnselectAllInSpinnerFlag is set and
		// unchecks all otherwise. Three entries: 1 checks all, 2 unchecks all. Each handled pick
		// also hides the keyboard, and any other size does nothing.
		if (2 == activity.spinnerArray.size()) {
			switch (position) {
			case 1:
				if (SearchCallsActivity.removeUnselectAllInSpinnerFlag) {
					activity.checkAll(true);
				} else {
					activity.checkAll(false);
				}
				activity.hideKeyboard();
				break;
			}
		} else if (3 == activity.spinnerArray.size()) {
			switch (position) {
			case 1:
				activity.checkAll(true);
				activity.hideKeyboard();
				break;
			case 2:
				activity.checkAll(false);
				activity.hideKeyboard();
				break;
			}
		}
	}

	public final void onNothingSelected(final IcsAdapterView<?> parent) {
	}
}
