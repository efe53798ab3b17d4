/*
 * Wizard page for the welcome message step; the model places it after the theme page, and the
 * pager asks it for its fragment, keyed by this page's key.
 */
package honey.appstuners.call.onecore.wizardpager.welcome;

import android.support.v4.app.Fragment;

import co.juliansuarez.libwizardpager.wizard.model.ModelCallbacks;

import java.util.ArrayList;

import honey.appstuners.call.onecore.wizardpager.WizardPage;

public final class MessagePage extends WizardPage {

	public MessagePage(ModelCallbacks model, String key) {
		super(model, key);
		new ArrayList<String>();
	}

	@Override
	public final Fragment createFragment() {
		// The key travels in the fragment's arguments bundle, so it survives fragment re-creation.
		return WelcomeWizardMessageFragment.create(getKey());
	}
}
