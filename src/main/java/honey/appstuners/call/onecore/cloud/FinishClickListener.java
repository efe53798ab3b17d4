package honey.appstuners.call.onecore.cloud;

import android.content.DialogInterface;

/**
 * Finishes the activity held by the owning AuthErrorDialog, whichever button was pressed.
 */
final class FinishClickListener implements DialogInterface.OnClickListener {
	private AuthErrorDialog owner;

	FinishClickListener(AuthErrorDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.activity.finish();		
	}

}
