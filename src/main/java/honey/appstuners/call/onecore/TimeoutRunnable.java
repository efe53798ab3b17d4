/*
 * Runs when a license session's ten-second timer fires. It reports a timeout for the session's
 * validator, then ends that check on the session's checker.
 */
package honey.appstuners.call.onecore;

import android.util.Log;

final class TimeoutRunnable implements Runnable {
	private LicenseSession callback;
	
	TimeoutRunnable(LicenseSession sessionCallback) {
		callback = sessionCallback;
	}
	@Override
	public final void run() {
		Log.i("LicenseChecker", "Check timed out.");
		callback.checker.reportTimeout(callback.validator);
		PendingRequests.endCheck(callback.checker, callback.validator);
	}
}
