/*
 * Click handler that runs the dialog's posListener when one is set and then dismisses the dialog
 * in either case.
 */
package honey.appstuners.call.onecore;

import android.view.View;

final class PositiveDialogClickListener implements View.OnClickListener {

	private MutableDialog dialog;

	PositiveDialogClickListener(MutableDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		if (dialog.posListener != null) {
			dialog.posListener.onClick(v);
		}
		dialog.dismiss();
	}
}
