/*
 * Positive-button listener for the inbox's license alert; its constructor and onClick both have
 * empty bodies.
 */
package honey.appstuners.call.onecore;

import android.content.DialogInterface;

final class InboxDialogClickListener implements DialogInterface.OnClickListener {

	InboxDialogClickListener(InboxFragment inboxFragment) {
		
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int id) {
	}
}
