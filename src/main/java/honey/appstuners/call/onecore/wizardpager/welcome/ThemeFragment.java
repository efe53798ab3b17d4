/*
 * Shows the theme choice as two radio buttons. The radio state comes from the activity's in-memory
 * selection, and changes go back to it through ThemeRadioListener. Nothing is written to
 * preferences here; the activity saves the choice when the wizard ends. The host must be a
 * WelcomeWizardActivity, or the cast fails.
 */
package honey.appstuners.call.onecore.wizardpager.welcome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import co.juliansuarez.libwizardpager.wizard.ui.PageFragmentCallbacks;

import honey.appstuners.call.one.R;
import honey.appstuners.call.onecore.wizardpager.AbstractMessageFragment;

/**
 * Displays the theme selection page within the welcome wizard.
 */
public class ThemeFragment extends AbstractMessageFragment {

	protected static final String ARG_KEY = "key";

	private PageFragmentCallbacks mCallbacks;
	private String mKey;

	private ImageButton initSettingsCloudButton;
	private CheckBox initSettingsVolumeCheckBox;
	private Button initSettingsDone;

	public static ThemeFragment create(String key) {
		Bundle args = new Bundle();
		args.putString(ARG_KEY, key);

		ThemeFragment fragment = new ThemeFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the pager adds the returned view itself.
		View rootView = inflater.inflate(R.layout.welcome_dialog_theme,
				container, false);

		RadioGroup initSettingsTheme = (RadioGroup) rootView
				.findViewById(R.id.radioGroupTheme);

		// Theme 0 checks the first button and any other value checks the second, so a stored 1
		// shows radio1Theme.
		initSettingsTheme
				.check(((WelcomeWizardActivity) getActivity())
						.getSelectedTheme() == 0 ? R.id.radio0Theme
						: R.id.radio1Theme);

		// The listener is attached after the initial check(), so restoring the saved state does
		// not call back into the activity.
		initSettingsTheme.setOnCheckedChangeListener(new ThemeRadioListener(
				this));

		return rootView;
	}

}
