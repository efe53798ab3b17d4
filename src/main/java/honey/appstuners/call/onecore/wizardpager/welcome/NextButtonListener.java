/*
 * Handles the wizard's next button: it clears the welcome flags first, then advances the pager.
 */
package honey.appstuners.call.onecore.wizardpager.welcome;

import android.view.View;

final class NextButtonListener implements View.OnClickListener {

	private WelcomeWizardActivity wizardActivity;

	NextButtonListener(WelcomeWizardActivity activity) {
		this.wizardActivity = activity;
	}

	@Override
	public final void onClick(View v) {
		wizardActivity.updatePrefs();
		wizardActivity.nextButtonClicked();
	}

}
