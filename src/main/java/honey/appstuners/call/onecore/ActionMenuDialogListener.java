/*
 * Dialog click handler that ignores which button was pressed and always has the search activity
 * re-run its action-menu launch check.
 */
package honey.appstuners.call.onecore;

import android.content.DialogInterface;

final class ActionMenuDialogListener implements DialogInterface.OnClickListener {
	private SearchCallsActivity activity;

	ActionMenuDialogListener(final SearchCallsActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		activity.actionMenuLaunchCheck();
	}
}
