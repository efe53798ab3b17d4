/*
 * On confirming the enable-service prompt, turns the service-run setting on and updates the open
 * preferences screen if there is one. It then clears the new-call notification and resets
 * enableServicePromptShown.
 */
package honey.appstuners.call.onecore;

import android.content.DialogInterface;

final class EnableServiceClickListener implements
        DialogInterface.OnClickListener {
	private TabbedActivity tabbedActivity ;
    EnableServiceClickListener(TabbedActivity tabbedActivity) {
    	this.tabbedActivity = tabbedActivity ;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      AppSettings.setServiceRun(tabbedActivity.ctx, true);

      // The static preferences-activity reference is null when that screen is not open, so its
      // checkbox is updated only when it exists.
      if (RecordingPreferencesActivity.recordingPreferencesActivity != null) {
        RecordingPreferencesActivity.recordingPreferencesActivity.setRecordingServiceState(true);
      }

      RecordingNotificationManager.getInstance(tabbedActivity.ctx).clearRecordingNotification();
      tabbedActivity.enableServicePromptShown = false;
    }
}
