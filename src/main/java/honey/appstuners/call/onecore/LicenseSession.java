package honey.appstuners.call.onecore;

import android.util.Log;

import com.android.vending.licensing.b;

/**
 * Receives license check results and hands them over to the checker's
 * handler; the check times out after ten seconds.
 */
final class LicenseSession extends b {
	PendingRequests checker;
	final LicenseValidator validator;
	Runnable timeoutRunnable;
	
	public LicenseSession(PendingRequests licenseChecker,
			LicenseValidator licenseValidator) {
		super();
		checker = licenseChecker;
		validator = licenseValidator;
		timeoutRunnable = new TimeoutRunnable(this);
		Log.i("LicenseChecker", "Start monitoring timeout.");
		// If no response is handled within 10000 ms, TimeoutRunnable reports a timeout on the
		// handler's thread.
		checker.handler.postDelayed(timeoutRunnable, 
				10000L);
	}
	
	@Override
	public final void a(final int responseCode,
			final String signedData,
			final String signature) {
		// hand the response over to the handler's thread
		checker.handler.post(
				new LicenseResponseTask(this,
						responseCode,
						signedData, 
						signature));
	}

	/**
	 * Must be called once a response is handled, or the timeout still fires after the result.
	 */
	static void clearTimeout(LicenseSession session) {
		Log.i("LicenseChecker", "Clearing timeout.");
		session.checker.handler.removeCallbacks(session.timeoutRunnable);
	}
}
