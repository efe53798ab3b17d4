/*
 * Handles a click on a confirmation dialog from the recording preferences screen, acting by the
 * DialogAction it was built with. Only servicerun and voice_call_warning do anything: servicerun
 * removes the new-call notification, and voice_call_warning sets the audio_source list back to its
 * first entry.
 */
package honey.appstuners.call.onecore;

import android.content.DialogInterface;
import android.preference.ListPreference;

final class AudioSourceDialogClickListener implements DialogInterface.OnClickListener {

  private final DialogAction option;
  private RecordingPreferencesActivity activity ;

  AudioSourceDialogClickListener(RecordingPreferencesActivity activity, DialogAction option) {
    this.activity = activity;
    this.option = option;
  }


  @Override
  public void onClick(DialogInterface dialog, int which) {

    switch (option) {
      // resetrecordingspath and recordingnotification are accepted but do nothing here.
      case resetrecordingspath:
        break;
      case recordingnotification:
        break;
      case servicerun:
        // clearRecordingNotification also redraws the status notification while a call is active.
        RecordingNotificationManager.getInstance(activity.getBaseContext()).clearRecordingNotification();
        break;
      case voice_call_warning: {
        // The audio_source preference must be a ListPreference, or the cast throws;
        // setValueIndex(0) stores the first entry's value, and the summary is set by hand to Mic.
        ListPreference audioSourcePreference = (ListPreference) activity.preferenceManager.findPreference("audio_source");
        audioSourcePreference.setSummary("Mic");
        audioSourcePreference.setValueIndex(0);
      }
      break;
      default:
        break;
    }
  }
}
