/*
 * Builds the welcome message page. It wires the cloud button to open cloud settings and binds the
 * boost-volume checkbox to app settings through VolumeCheckListener. The checkbox starts from the
 * stored setting each time the view is created. The page key is kept in the arguments under
 * ARG_KEY by create, which is the entry point MessagePage uses.
 */
package honey.appstuners.call.onecore.wizardpager.welcome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;

import honey.appstuners.call.one.R;
import honey.appstuners.call.onecore.AppSettings;
import honey.appstuners.call.onecore.wizardpager.AbstractMessageFragment;

public class WelcomeWizardMessageFragment extends AbstractMessageFragment {

	protected static final String ARG_KEY = "key";

	private ImageButton initSettingsCloudButton;
	private CheckBox initSettingsVolumeCheckBox;

	public static WelcomeWizardMessageFragment create(String key) {
		Bundle args = new Bundle();
		args.putString(ARG_KEY, key);

		WelcomeWizardMessageFragment fragment = new WelcomeWizardMessageFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.welcome_dialog, container,
				false);

		initSettingsCloudButton = (ImageButton) rootView
				.findViewById(R.id.initSettingsCloudButton);
		initSettingsVolumeCheckBox = (CheckBox) rootView
				.findViewById(R.id.initSettingsVolumeCheckBox);
		initSettingsCloudButton.setOnClickListener(new CloudButtonListener(
				this));

		// The stored value is set before the listener is attached, so showing it does not write it
		// back or touch the preferences screen.
		initSettingsVolumeCheckBox.setChecked(AppSettings
				.isBoostVolume(getActivity()));
		initSettingsVolumeCheckBox
				.setOnCheckedChangeListener(new VolumeCheckListener(this));

		return rootView;
	}
}
