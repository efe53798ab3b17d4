// Stand-in for the wizard library's model: a(), given by each wizard, lists its pages.
package co.juliansuarez.libwizardpager.wizard.a;

import android.content.Context;

public abstract class a implements c {

	protected Context a;
	private f pages;

	public a(Context context) {
		a = context;
	}

	protected abstract f a();

	/** The pages, listed once on first use. */
	public f getPages() {
		if (pages == null) {
			pages = a();
		}
		return pages;
	}
}
