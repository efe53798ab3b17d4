/*
 * Shows a rate-the-app dialog once a counter in default shared preferences reaches a stored
 * threshold, which is 400 when unset. The dialog is built in code from a message and three
 * buttons. Each button's listener gets the same preferences editor and the dialog, so it can
 * update the stored values and close the dialog. Cancelling goes to a separate listener that
 * shares that editor. Title, message and rate button switch to their pro texts when
 * AppSettings.notificationEnabled is set.
 */
package honey.appstuners.call.onecore;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import honey.appstuners.call.one.R;

public final class AppRater {

	private static Resources resources = null;
	static SharedPreferences preferences = null;

	/**
	 * if we reach the rate threshold show the rate dialog
	 */
	public static void showRateDialogIfDue(final Context context) {
		// These statics are overwritten on every call with the latest context's resources and
		// preferences.
		resources = context.getResources();
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();

		// Example: with nothing stored, the counter reads 0 against 400, so no dialog appears;
		// this method only reads rate_counter and never increments it.
		if (preferences.getInt("rate_counter", 0) >= preferences.getInt("rate_counter_threshold", 400)) {

			final Dialog dialog = new Dialog(context);

			if (AppSettings.notificationEnabled) {
				dialog.setTitle(R.string.app_rater_rate_pro);
			} else {
				dialog.setTitle(R.string.app_rater_rate);
			}

			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.VERTICAL);

			TextView tv = new TextView(context);
			if (AppSettings.notificationEnabled) {
				tv.setText(R.string.if_you_enjoy_using_pro);
			} else {
				tv.setText(R.string.if_you_enjoy_using);
			}
			tv.setWidth(240);
			tv.setPadding(4, 0, 4, 10);
			ll.addView(tv);

			Button rateButton = new Button(context);
			if (AppSettings.notificationEnabled) {
				rateButton.setText(R.string.app_rater_rate_pro);
			} else {
				rateButton.setText(R.string.app_rater_rate);
			}
			rateButton.setOnClickListener(new RateClickListener(context, editor, dialog));
			ll.addView(rateButton);

			Button laterButton = new Button(context);
			laterButton.setText(resources.getString(R.string.app_rater_remind_me_later));
			laterButton.setOnClickListener(new RateLaterListener(editor, dialog));
			ll.addView(laterButton);

			Button noButton = new Button(context);
			noButton.setText(resources.getString(R.string.app_rater_no_thanks));
			noButton.setOnClickListener(new RateNotNowListener(editor, dialog));
			ll.addView(noButton);

			dialog.setContentView(ll);
			dialog.setOnCancelListener(new RateCancelListener(editor));
			dialog.show();
		}
	}
}
