/*
 * Saves the boost-volume checkbox to app settings. If the recording preferences screen is open, it
 * mirrors the value onto that screen's "boostvolume" checkbox so the two stay in step.
 */
package honey.appstuners.call.onecore.wizardpager.welcome;

import android.preference.CheckBoxPreference;
import android.widget.CompoundButton;

import honey.appstuners.call.onecore.AppSettings;
import honey.appstuners.call.onecore.RecordingPreferencesActivity;

final class VolumeCheckListener implements CompoundButton.OnCheckedChangeListener {

	private WelcomeWizardMessageFragment messageFragment;

	VolumeCheckListener(WelcomeWizardMessageFragment fragment) {
		this.messageFragment = fragment;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		AppSettings.setBoostVolume(messageFragment.getActivity(),
				isChecked);
		// The static reference is non-null only while that screen exists; the cast assumes the
		// "boostvolume" preference is a CheckBoxPreference.
		if (RecordingPreferencesActivity.recordingPreferencesActivity != null) {
			((CheckBoxPreference) RecordingPreferencesActivity.recordingPreferencesActivity
					.findPreference("boostvolume"))
					.setChecked(isChecked);
		}
	}

}
