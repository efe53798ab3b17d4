package honey.appstuners.call.onecore.wizardpager.welcome;

import android.content.Context;
import android.content.res.Resources;

import honey.appstuners.call.one.R;

public final class WelcomeModelWithMessage extends co.juliansuarez.libwizardpager.wizard.a.a {

	public WelcomeModelWithMessage(Context context) {
		super(context);
	}

	@Override
	protected final co.juliansuarez.libwizardpager.wizard.a.f a() {
		Resources res = a.getResources();
		return new co.juliansuarez.libwizardpager.wizard.a.f(new ThemePage(this,
				res.getString(R.string.call_recorder)), new MessagePage(
				this, res.getString(R.string.call_recorder)));
	}
}
