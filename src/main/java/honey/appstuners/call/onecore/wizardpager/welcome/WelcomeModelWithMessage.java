/*
 * Wizard model for first-run setup: it lists the theme page, then the welcome message page with
 * cloud and volume options.
 */
package honey.appstuners.call.onecore.wizardpager.welcome;

import android.content.Context;
import android.content.res.Resources;

import co.juliansuarez.libwizardpager.wizard.model.AbstractWizardModel;
import co.juliansuarez.libwizardpager.wizard.model.PageList;

import honey.appstuners.call.one.R;

public final class WelcomeModelWithMessage extends AbstractWizardModel {

	public WelcomeModelWithMessage(Context context) {
		super(context);
	}

	@Override
	protected final PageList onNewRootPageList() {
		Resources res = mContext.getResources();
		// Both pages take the same call_recorder string as their key.
		return new PageList(new ThemePage(this,
				res.getString(R.string.call_recorder)), new MessagePage(
				this, res.getString(R.string.call_recorder)));
	}
}
