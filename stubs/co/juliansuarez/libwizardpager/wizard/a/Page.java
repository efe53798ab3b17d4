// Stand-in for the wizard library's page: a key and the fragment showing it.
package co.juliansuarez.libwizardpager.wizard.a;

import android.support.v4.app.Fragment;

public abstract class Page {

	private final String key;

	public Page(c model, String key) {
		this.key = key;
	}

	public abstract Fragment a();

	public String d() {
		return key;
	}
}
