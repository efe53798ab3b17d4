package honey.appstuners.call.onecore.wizardpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

final class WizardPagerAdapter extends FragmentStatePagerAdapter {

	private co.juliansuarez.libwizardpager.wizard.a.f pages;

	WizardPagerAdapter(FragmentManager fm, co.juliansuarez.libwizardpager.wizard.a.f pages) {
		super(fm);
		this.pages = pages;
	}

	@Override
	public final Fragment getItem(int position) {
		return pages.get(position).a();
	}

	@Override
	public final int getCount() {
		return pages.size();
	}
}
