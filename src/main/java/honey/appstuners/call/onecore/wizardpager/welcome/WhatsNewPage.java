package honey.appstuners.call.onecore.wizardpager.welcome;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

import honey.appstuners.call.onecore.wizardpager.WebPage;

public final class WhatsNewPage extends WebPage {

	public WhatsNewPage(co.juliansuarez.libwizardpager.wizard.a.c model, String key) {
		super(model, key);
		new ArrayList<String>();
	}

	@Override
	public final Fragment a() {
		return WhatsNewWizardMessageFragment.create(d());
	}
}
