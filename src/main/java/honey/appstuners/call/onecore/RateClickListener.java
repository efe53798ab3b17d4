/*
 * Rate button handler for the rating dialog: it opens the app's store page and raises the stored
 * rating threshold to 100010. Because of that raise, the dialog is not due again until the counter
 * reaches 100010. The editor is committed only when it is non-null, and the dialog is always
 * dismissed.
 */
package honey.appstuners.call.onecore;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

final class RateClickListener implements View.OnClickListener {
	private final Context context;
	private final SharedPreferences.Editor editor;
	private final Dialog dialog;

	RateClickListener(final Context context, final SharedPreferences.Editor anEditor, final Dialog dialog) {
		this.context = context;
		editor = anEditor;
		this.dialog = dialog;
	}

	public final void onClick(final View v) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppSettings.getPackageName(context))));

		if (editor != null) {
			editor.putInt("rate_counter_threshold", 100010);
			editor.commit();
		}
		dialog.dismiss();
	}
}
