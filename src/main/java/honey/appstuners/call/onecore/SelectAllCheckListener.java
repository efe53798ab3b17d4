/*
 * Select-all checkbox handler that passes the new checked state straight to the activity's
 * checkAll.
 */
package honey.appstuners.call.onecore;

import android.widget.CompoundButton;

final class SelectAllCheckListener implements CompoundButton.OnCheckedChangeListener {
	private SearchCallsActivity activity;

	SelectAllCheckListener(final SearchCallsActivity activity) {
		this.activity = activity;
	}

	public final void onCheckedChanged(final CompoundButton buttonView,
			final boolean isChecked) {
		activity.checkAll(isChecked);
	}
}
