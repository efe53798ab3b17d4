package honey.appstuners.call.onecore.wizardpager.welcome;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

import honey.appstuners.call.onecore.wizardpager.WizardPage;

public final class MessagePage extends WizardPage {

	public MessagePage(co.juliansuarez.libwizardpager.wizard.a.c model, String key) {
		super(model, key);
		new ArrayList<String>();
	}

	@Override
	public final Fragment a() {
		return WelcomeWizardMessageFragment.create(d());
	}
}
