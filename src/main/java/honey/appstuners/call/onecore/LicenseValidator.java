package honey.appstuners.call.onecore;

import android.util.Base64;
import android.util.Log;

import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;

/**
 * Checks one answer of the license server and records it in status.
 */
final class LicenseValidator {
	/** The server's response code for a licensed answer. */
	private static final int LICENSED = 0;

	final LicenseStatusHolder status;

	LicenseValidator(LicenseStatusHolder status) {
		this.status = status;
	}

	/**
	 * Only a licensed answer whose signed data verifies against publicKey (SHA1withRSA) counts as
	 * licensed. Any other code, a missing key or a bad signature reads NOT_LICENSED.
	 */
	final void verify(PublicKey publicKey, int responseCode, String signedData, String signature) {
		if (responseCode == LICENSED && publicKey != null && signedData != null && signature != null) {
			try {
				Signature sig = Signature.getInstance("SHA1withRSA");
				sig.initVerify(publicKey);
				sig.update(signedData.getBytes());
				if (sig.verify(Base64.decode(signature, Base64.DEFAULT))) {
					status.setStatus(LicenseStatus.LICENSED);
					return;
				}
			} catch (GeneralSecurityException e) {
				Log.e("LicenseValidator", "Signature could not be verified.", e);
			} catch (IllegalArgumentException e) {
				Log.e("LicenseValidator", "Signature is not Base64.", e);
			}
		}
		status.setStatus(LicenseStatus.NOT_LICENSED);
	}
}
