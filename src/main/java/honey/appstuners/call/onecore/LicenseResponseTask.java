/*
 * Handles one license server response on whichever thread runs it. If the session's check is still
 * pending, it clears the session timeout and has the validator verify the signed data and
 * signature against the checker's public key. It then marks that check complete with the checker.
 */
package honey.appstuners.call.onecore;

import android.util.Log;

/** Used as a callback for responses. */
final class LicenseResponseTask implements Runnable {

	private LicenseSession session;
    private final int responseCode;
    private final String signedData;
    private final String signature;

    LicenseResponseTask(LicenseSession session, int responseCode, String signedData, String signature) {
        this.session = session;
        this.responseCode = responseCode;
        this.signedData = signedData;
        this.signature = signature;
    }

    @Override
    public final void run() {
        Log.i("LicenseChecker", "Received response.");
        // Only handle the response while its check is still in progress.
        if(session.checker.checksInProgress.contains(session.validator)) {
        	LicenseSession.clearTimeout(session);
            session.validator.verify(session.checker.publicKey, responseCode, signedData, signature);
            session.checker.completeCheck(session.validator);
        }
    }
}
