/*
 * Wizard page for the what's-new step, built as a web page; it creates the web fragment carrying
 * this page's key.
 */
package honey.appstuners.call.onecore.wizardpager.welcome;

import android.support.v4.app.Fragment;

import co.juliansuarez.libwizardpager.wizard.model.ModelCallbacks;

import java.util.ArrayList;

import honey.appstuners.call.onecore.wizardpager.WebPage;

public final class WhatsNewPage extends WebPage {

	public WhatsNewPage(ModelCallbacks model, String key) {
		super(model, key);
		new ArrayList<String>();
	}

	@Override
	public final Fragment createFragment() {
		return WhatsNewWizardMessageFragment.create(getKey());
	}
}
