/*
 * Supplies the pager's two tabs: position 0 gets a new InboxFragment titled inbox, and position 1
 * a new ArchiveFragment titled saved. The titles come from the resources captured in the
 * constructor.
 */
package honey.appstuners.call.onecore;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import honey.appstuners.call.one.R;

final class TabPagerAdapter extends FragmentPagerAdapter {
	
	private Resources resources = null;

	public TabPagerAdapter(FragmentManager fm, Context context) {
		super(fm);
		resources = context.getResources();
	}

	@Override
	public final Fragment getItem(int index) {
		
		// Indexes other than 0 and 1 return null; getCount keeps the pager to two pages.
		Fragment fragment = null;
		
		switch (index) {
		case 0:
			// Inbox fragment
			fragment = new InboxFragment();
			break;
		case 1:
			// Archive fragment
			fragment = new ArchiveFragment();
			break;
		}
		return fragment;
	}

	@Override
	public final int getCount() {
		// get item count - equal to number of tabs
		return 2;
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		// Positions other than 0 and 1 get an empty title.
		CharSequence title = "";
		if (0 == position)
			title = resources.getString(R.string.inbox);

		else if (1 == position)
			title = resources.getString(R.string.saved);

		return title;
	}
}
