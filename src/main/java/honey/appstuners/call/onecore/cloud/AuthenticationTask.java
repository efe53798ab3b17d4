/*
 * Completes Drive sign-in off the caller's thread. It makes sure the app folders exist, stores the
 * authenticated flag, and reports the result to an optional callback; on the exception it logs as
 * user-recoverable, it starts an activity on the owner's context instead.
 */
package honey.appstuners.call.onecore.cloud;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;

final class AuthenticationTask implements Runnable {
	private final AuthCallback listener;
	private DriveCloudService owner;

	AuthenticationTask(DriveCloudService owner, AuthCallback listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public final void run() {
		try {
			// Folders come first, so the authenticated flag is stored only once both folder ids
			// are saved; a failure here skips both.
			owner.ensureFolders();
			owner.setAuthenticated(true);
			if(listener != null) listener.onAuthFinished();
		} catch (com.google.b.a.b.b.a.b.a.e ex) {
			Log.e("DriveCloudService", "UserRecoverableAuthIOException: ", ex);
			// Clears the static account name that init would hand to a rebuilt credential; the
			// name saved in preferences is left untouched.
			DriveCloudService.accountName = null;
			// The callback runs before the activity starts. The cast requires the owner's context
			// to be an Activity, and the result comes back with request code 2.
			if(listener != null) listener.onAuthRecoverable();
			((Activity)owner.context).startActivityForResult(
					ex.c(), 2);
		} catch (IOException ioex) {
			Log.e("DriveCloudService", "IOException: ", ioex);
			if(listener != null) listener.onAuthenticationError(ioex.getMessage());
		}
	}

}
