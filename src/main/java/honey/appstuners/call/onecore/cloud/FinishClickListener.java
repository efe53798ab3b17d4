package honey.appstuners.call.onecore.cloud;

import android.content.DialogInterface;

/**
 * Finishes the activity held by the owning ShowAuthErrorRunnable, whichever button was pressed.
 */
final class FinishClickListener implements DialogInterface.OnClickListener {
	private ShowAuthErrorRunnable owner;

	FinishClickListener(ShowAuthErrorRunnable owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.activity.finish();		
	}

}
