package honey.appstuners.call.onecore.wizardpager;

import co.juliansuarez.libwizardpager.wizard.model.ModelCallbacks;
import co.juliansuarez.libwizardpager.wizard.model.Page;

/**
 * A wizard page whose fragment shows an asset web page (what's new).
 */
public abstract class WebPage extends Page {

	public WebPage(ModelCallbacks model, String key) {
		super(model, key);
	}
}
