/*
 * Shows or hides the countdown text view from messages whose obj is a string: "-1" hides the view,
 * and any other string is shown as the text.
 */
package honey.appstuners.call.onecore;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import honey.appstuners.call.one.R;

final class CountDownHandler extends Handler {

	private TextView countDownView;

	CountDownHandler(RecordingDetailsActivity activity) {
		countDownView = (TextView) activity.findViewById(R.id.count_down);
	}

	@Override
	public final void handleMessage(Message msg) {
		final String text = (String) msg.obj;

		if (text.equals("-1")) {
			countDownView.setVisibility(View.GONE);
		} else {
			countDownView.setVisibility(View.VISIBLE);
			countDownView.setText(text);
		}
	}
}
