/*
 * Runs background tasks one intent at a time on the IntentService worker thread, choosing the task
 * from the integer action extra, which defaults to 1. The tasks are refreshing the widget from the
 * recordings database, resetting defaults and the recording notification, saving a recording, and
 * sending a start/stop broadcast. The database helper created in onCreate is reused across
 * intents. saveRecording is static, so callers may pass their own database or null.
 */
package honey.appstuners.call.onecore;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import honey.appstuners.call.onecore.cloud.CloudStorage;
import honey.appstuners.call.onecore.cloud.CloudServiceFactory;

public class UtilsService extends IntentService {

	private Context appContext = null;
	private RecordingsManager database;
	private int action;

	public UtilsService() {
		super("WidgetService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		database = new RecordingsManager(appContext);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Action values other than 1, 2, 5 and 6 match no case and do nothing.
		action = intent.getIntExtra("action", 1);

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		switch (action) {
		case 1: // refresh the widget
			try {
				// If the database cannot be opened for reading, the failure is logged and the
				// refresh is skipped without a close.
				database.openReadable();
			} catch (SQLiteException e) {
				Log.e("Sync Service", "Failed to open database file for read only", e);
				break;
			}
			database.refreshWidget();
			database.close();
			break;
		case 2:

			AppSettings.initDefaults();
			RecordingNotificationManager.getInstance(appContext)
					.clearRecordingNotification();
			break;
		case 5: // save a recording
			notificationManager.cancel(RecordingNotificationManager.ID_NEW_CALL_NOTIFICATION);
			int id = intent.getIntExtra("rec-id", -1);
			Log.d("UtilsService", String.format("Saving recording with id = %s", id));
			saveRecording(this, database, id);
			break;
		case 6:
			RecordingOptionsDialog.sendStartStopBroadcast(this);
			break;
		}

	}

	/**
	 * Creates a database when given null, marks the recording saved, and queues a cloud upload
	 * only when pro auto-save is on and the configured service is authenticated after init. The
	 * finally block closes the database on every return path.
	 */
	public static void saveRecording(Context ctx, RecordingsManager database, int id) {
		if (database == null) {
			database = new RecordingsManager(ctx);
		}

		try {
			database.openWritable();

			RecordingEntry recording = database.getRecordingById(id);

			// Null or already saved recordings are left untouched, and the finally block still closes the
			// database.
			if (recording == null || recording.isInSavedList()) {
				return;
			}

			database.markRecordingSaved(recording);
			boolean hasCloud = false;
			if (AppSettings.isAutoSaveToCloudPro(ctx)) {
				CloudStorage cs = new CloudServiceFactory(ctx).getCloudService();

				if (cs != null) {
					cs.init();
				}
				hasCloud = (cs != null) && cs.isAuthenticated();
			}
			if (!hasCloud) {
				return;
			}
			database.markCloudPending(recording);

			database.requestCloudPull();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

}
