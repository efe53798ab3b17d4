package honey.appstuners.call.onecore.wizardpager;

/**
 * A wizard page whose fragment shows an asset web page (what's new).
 */
public abstract class WebPage extends co.juliansuarez.libwizardpager.wizard.a.Page {

	public WebPage(co.juliansuarez.libwizardpager.wizard.a.c model, String key) {
		super(model, key);
	}
}
