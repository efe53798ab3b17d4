/*
 * Serves the wizard pager's fragments from the page list: each position asks its Page for a
 * fragment, and the count follows the list's current size.
 */
package honey.appstuners.call.onecore.wizardpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import co.juliansuarez.libwizardpager.wizard.model.PageList;

final class WizardPagerAdapter extends FragmentStatePagerAdapter {

	private PageList pages;

	WizardPagerAdapter(FragmentManager fm, PageList pages) {
		super(fm);
		this.pages = pages;
	}

	@Override
	public final Fragment getItem(int position) {
		// FragmentStatePagerAdapter calls this only when it holds no fragment for the position.
		return pages.get(position).createFragment();
	}

	@Override
	public final int getCount() {
		return pages.size();
	}
}
