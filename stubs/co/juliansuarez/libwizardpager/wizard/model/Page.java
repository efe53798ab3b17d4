// Stand-in for the wizard library's page: a key and the fragment showing it.
package co.juliansuarez.libwizardpager.wizard.model;

import android.support.v4.app.Fragment;

public abstract class Page {

	private final String key;

	public Page(ModelCallbacks model, String key) {
		this.key = key;
	}

	public abstract Fragment createFragment();

	public String getKey() {
		return key;
	}
}
