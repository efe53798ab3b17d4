package honey.appstuners.call.onecore;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.PublicKey;
import java.util.HashSet;
import java.util.Set;

/**
 * License checks that wait for the server's answer. A LicenseSession posts its answer and its
 * timeout to handler; an answer counts only while its validator is in checksInProgress.
 */
final class PendingRequests {
	final Handler handler = new Handler(Looper.getMainLooper());
	final Set<LicenseValidator> checksInProgress = new HashSet<LicenseValidator>();
	final PublicKey publicKey;

	PendingRequests(PublicKey publicKey) {
		this.publicKey = publicKey;
	}

	final void completeCheck(LicenseValidator validator) {
		endCheck(this, validator);
	}

	/** A check with no answer stays unsettled (RETRY), which reads not licensed. */
	final void reportTimeout(LicenseValidator validator) {
		Log.w("LicenseChecker", "No answer from the license server.");
		validator.status.setStatus(LicenseStatus.RETRY);
	}

	static void endCheck(PendingRequests checker, LicenseValidator validator) {
		checker.checksInProgress.remove(validator);
	}
}
