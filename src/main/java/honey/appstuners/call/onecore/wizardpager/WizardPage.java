package honey.appstuners.call.onecore.wizardpager;

/**
 * A wizard page whose fragment is built from views (theme choice, message).
 */
public abstract class WizardPage extends co.juliansuarez.libwizardpager.wizard.a.Page {

	public WizardPage(co.juliansuarez.libwizardpager.wizard.a.c model, String key) {
		super(model, key);
	}
}
