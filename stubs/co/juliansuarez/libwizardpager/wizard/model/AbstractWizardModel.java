// Stand-in for the wizard library's model: onNewRootPageList(), given by each wizard, lists its pages.
package co.juliansuarez.libwizardpager.wizard.model;

import android.content.Context;

public abstract class AbstractWizardModel implements ModelCallbacks {

	protected Context mContext;
	private PageList pages;

	public AbstractWizardModel(Context context) {
		mContext = context;
	}

	protected abstract PageList onNewRootPageList();

	/** The pages, listed once on first use. */
	public PageList getPages() {
		if (pages == null) {
			pages = onNewRootPageList();
		}
		return pages;
	}
}
