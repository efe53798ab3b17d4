/*
 * Copies the checked theme radio button into the activity's selected theme: the first button maps
 * to 0 and the second to 1.
 */
package honey.appstuners.call.onecore.wizardpager.welcome;

import android.widget.RadioGroup;

import honey.appstuners.call.one.R;

final class ThemeRadioListener implements RadioGroup.OnCheckedChangeListener {
	
	private ThemeFragment themeFragment;

	ThemeRadioListener(ThemeFragment fragment) {
		this.themeFragment = fragment;
	}
	
	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other id, including -1 when the selection is cleared, leaves the selected theme
		// unchanged.
		switch (checkedId) {
		case R.id.radio0Theme:
			((WelcomeWizardActivity) themeFragment.getActivity()).setSelectedTheme(0);
			break;
		case R.id.radio1Theme:
			((WelcomeWizardActivity) themeFragment.getActivity()).setSelectedTheme(1);
			break;
		}
	}

}
