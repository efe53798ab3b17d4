package honey.appstuners.call.onecore.wizardpager.welcome;

import android.content.Context;
import android.content.res.Resources;

import honey.appstuners.call.one.R;

public final class WelcomeModelWithWhatsNew extends co.juliansuarez.libwizardpager.wizard.a.a {

	public WelcomeModelWithWhatsNew(Context context) {
		super(context);
	}

	@Override
	protected final co.juliansuarez.libwizardpager.wizard.a.f a() {
		Resources res = a.getResources();
		return new co.juliansuarez.libwizardpager.wizard.a.f(new ThemePage(this,
				res.getString(R.string.call_recorder)), new WhatsNewPage(
				this, res.getString(R.string.whats_new)));
	}
}
