/*
 * Handles a two-item contact dialog. Item 0 deletes the contact and dismisses the dialog. Item 1
 * opens the contact card and then falls through to cancel the dialog, as any other index also
 * does.
 */
package honey.appstuners.call.onecore;

import android.content.DialogInterface;

final class ContactDialogListener implements DialogInterface.OnClickListener {
	private long contactId;
	private AbstractContactListActivity activity;

	public ContactDialogListener(final AbstractContactListActivity activity, final long aContactId) {
		this.activity = activity;
		this.contactId = aContactId;
	}

	public final void onClick(final DialogInterface dialog, final int item) {
		switch (item) {
		case 0:
			activity.deleteContact(contactId);
			dialog.dismiss();
			break;
		case 1:
			activity.openContactCard(contactId);
		default:
			dialog.cancel();
			break;
		}
	}
}
