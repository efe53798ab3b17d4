package honey.appstuners.call.onecore.wizardpager;

import co.juliansuarez.libwizardpager.wizard.model.ModelCallbacks;
import co.juliansuarez.libwizardpager.wizard.model.Page;

/**
 * A wizard page whose fragment is built from views (theme choice, message).
 */
public abstract class WizardPage extends Page {

	public WizardPage(ModelCallbacks model, String key) {
		super(model, key);
	}
}
