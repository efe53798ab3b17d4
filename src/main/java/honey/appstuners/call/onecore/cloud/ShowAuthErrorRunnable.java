/*
 * Shows an authentication-failure dialog with the given message over the account selection
 * activity. The dialog cannot be cancelled, and its only button is handled by a
 * FinishClickListener that receives this runnable.
 */
package honey.appstuners.call.onecore.cloud;

import android.app.AlertDialog;
import android.app.Dialog;
import android.util.Log;

import honey.appstuners.call.one.R;

final class ShowAuthErrorRunnable implements Runnable {
	GoogleAccountSelectActivity activity;
	private final String message;

	ShowAuthErrorRunnable(GoogleAccountSelectActivity activity,
			String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public final void run() {
		// allowBack is set before the dialog is built, so it stays set even when showing fails and
		// the failure is only logged.
		activity.allowBack = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.authentication_failed);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.ok, new FinishClickListener(this));
		builder.setCancelable(false);
		Dialog dialog = builder.create();
		try {
			dialog.show();
		} catch (Exception ex) {
			Log.e("GoogleAccountSelectActivity", "Cant show authentication error.", ex);
		}
	}

}
