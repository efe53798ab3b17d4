/*
 * Ten-second countdown with one-second ticks. Each tick sends the remaining seconds to the
 * activity's handler, or "-1" once a list item was clicked, and onFinish closes the activity only
 * if no click was seen.
 */
package honey.appstuners.call.onecore;

import android.os.CountDownTimer;
import android.os.Message;

final class CountDownTickTimer extends CountDownTimer {

	private RecordingDetailsActivity activity;
	private boolean itemClicked = false;

	CountDownTickTimer(RecordingDetailsActivity activity,
			long millisInFuture, long countDownInterval) {
		super(10000, 1000);
		this.activity = activity;
	}

	@Override
	public final void onTick(long millisUntilFinished) {

		final Message msg = activity.handler.obtainMessage();
		if (activity.itemClickFlag) {
			msg.obj = Integer.toString(-1);
			itemClicked = true;
		} else {
			// Integer division floors, so 7400 ms left is shown as 7.
			msg.obj = Integer.toString((int) (millisUntilFinished / 1000));
		}

		activity.handler.sendMessage(msg);
	}

	@Override
	public final void onFinish() {
		if (!itemClicked && !activity.itemClickFlag) {
			activity.finish();
		}
	}
}
