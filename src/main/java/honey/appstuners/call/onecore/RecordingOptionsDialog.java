package honey.appstuners.call.onecore;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;
import android.widget.LinearLayout;

import honey.appstuners.call.one.R;

/**
 * Class that handles a dialog showing the start and stop
 * recording options along with the edit comment dialog.
 * 
 */
public final class RecordingOptionsDialog {
	/**
	 * Created lazily on the first getInstance() call, with no synchronization, so it should only
	 * be reached from one thread.
	 */
	private static RecordingOptionsDialog instance = null;
	/**
	 * Static so that ToggleRecordingClickListener can change its text; it is replaced on every
	 * show().
	 */
	public static Button recordButton;
	Dialog dialog;

	private Context context;

	Resources resources = null;

	private RecordingOptionsDialog() {
	}

	public static RecordingOptionsDialog getInstance() {
		if (null == instance) {
			instance = new RecordingOptionsDialog();
		}
		return instance;
	}

	/**
	 * Shows the manual recording dialog
	 */
	public final void show(final Context context) {
		this.resources = context.getResources();
		this.context = context;

		// The context is set before hide() because hiding sends the sync-finished broadcast, which
		// needs a context. Any earlier dialog is hidden before this one replaces it.
		hide();

		this.context = context;
		dialog = new Dialog(context);
		dialog.setTitle(resources.getString(R.string.manual_recording));
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);

		recordButton = new Button(context);

		// The button offers the opposite of the current state: stop while recording, start
		// otherwise.
		String recordText = RecordingNotificationManager.getInstance(context)
				.isOngoing ? resources
				.getString(R.string.manual_recording_stop_record) : resources
				.getString(R.string.manual_recording_start_record);

		recordButton.setText(recordText);
		recordButton.setOnClickListener(new ToggleRecordingClickListener(this,
				context));
		ll.addView(recordButton);

		Button commentButton = new Button(context);
		commentButton.setText(resources.getString(R.string.edit_comment));
		commentButton
				.setOnClickListener(new EditCommentClickListener(this, context));
		ll.addView(commentButton);
		Button button = new Button(context);
		button.setText(resources.getString(R.string.close));
		button.setOnClickListener(new CloseDialogClickListener(this));
		ll.addView(button);
		dialog.setContentView(ll);
		dialog.show();
	}

	/**
	 * Sent with context.sendBroadcast, not the local manager; whatever receives this action does
	 * the actual start or stop.
	 */
	public static void sendStartStopBroadcast(Context context) {
		Intent intent = new Intent();
		intent.setAction("appstar.callrecorder.custom.intent.START.STOP.RECORDING");
		context.sendBroadcast(intent);
	}

	/**
	 * Sends sync-finished whenever a dialog exists, even one no longer showing. The dialog is
	 * dismissed, so its window goes.
	 */
	public final void hide() {
		if (dialog != null) {
			sendSyncFinishedBroadcast();
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * Called when the activity that showed the dialog is destroyed: the dialog is closed and the
	 * activity is let go. A dialog shown by another activity stays.
	 */
	public static void release(Context context) {
		if (instance != null && instance.context == context) {
			instance.hide();
			instance = null;
			recordButton = null;
		}
	}

	/**
	 * Does nothing before the first show(), while context is still null. The action string must
	 * match SyncFinishedReceiver.
	 */
	final void sendSyncFinishedBroadcast() {
		// notify the RecordingDetailsActivity that the comment dialog
		// was closed
		if (context != null) {
			LocalBroadcastManager
					.getInstance(context).sendBroadcast(
							new Intent("com.appstar.broadcast.sync.finished"));
		}
	}
}
