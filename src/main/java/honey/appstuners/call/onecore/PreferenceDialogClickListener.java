/*
 * Handles the positive button of the preference screen's confirmation dialogs, chosen by
 * DialogAction. Each action either flips a checkbox preference or writes settings;
 * recordingnotification and any unlisted action do nothing.
 */
package honey.appstuners.call.onecore;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;

final class PreferenceDialogClickListener implements DialogInterface.OnClickListener {

  private final DialogAction option;
  private RecordingPreferencesActivity activity ;

  PreferenceDialogClickListener(RecordingPreferencesActivity activity,DialogAction option) {
    this.activity = activity;
    this.option = option;
  }


  @Override
  public void onClick(DialogInterface dialog, int which) {
    switch (option) {
      case bluetoothdisable:
        // findPreference must return a CheckBoxPreference for this key, or the cast throws.
        CheckBoxPreference disableInBluetoothPreference = (CheckBoxPreference)
            activity.preferenceManager.findPreference("disable_bt");
        disableInBluetoothPreference.setChecked(false);
        break;
      case resetrecordingspath: {
        activity.preferenceManager.findPreference("recording_path").setSummary("/sdcard/CallRecordings");
        // The summary and the stored recording_path are both set to the same fixed path; commit
        // writes synchronously before the click returns.
        SharedPreferences.Editor editor = RecordingPreferencesActivity.sharedPrefs.edit();
        editor.putString("recording_path", "/sdcard/CallRecordings");
        editor.commit();
        break;
      }
      // Turning the service off also unchecks its box and removes the new-call notification.
      case servicerun:
        CheckBoxPreference serviceRunPref = (CheckBoxPreference)
            activity.preferenceManager.findPreference("service_run");
        serviceRunPref.setChecked(false);
        AppSettings.setServiceRun(activity.getBaseContext(), false);
        RecordingNotificationManager.getInstance(activity.getBaseContext()).clearRecordingNotification();
        break;
      case voice_call_warning:
        // When the voice-call audio source is not enabled, the test-done flag is cleared. Both
        // reads go through the static activity reference.
        if (!AppSettings.getBooleanPref(RecordingPreferencesActivity.recordingPreferencesActivity,
                                        "audio-source-voice-call-enabled", false)) {
          AppSettings.setBooleanPref(RecordingPreferencesActivity.recordingPreferencesActivity,
                                     "audio-source-voice-call-test-done", false);
        }

        break;
      case external_player:
        CheckBoxPreference externalPlayer = (CheckBoxPreference)
            activity.preferenceManager.findPreference("external_player");
        externalPlayer.setChecked(true);
        break;
      default:
        break;
    }
  }
}
