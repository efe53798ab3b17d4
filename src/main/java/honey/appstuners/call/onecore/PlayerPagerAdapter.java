/*
 * Supplies the player's pager pages: position 0 gets a new PlayerContactFragment and every other
 * position a CommentsFragment. getCount fixes the count at two, so only positions 0 and 1 are
 * asked for.
 */
package honey.appstuners.call.onecore;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

final class PlayerPagerAdapter extends FragmentPagerAdapter {
    public PlayerPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public final Fragment getItem(int position) {
        if (position == 0)
            return new PlayerContactFragment();
        else
            return new CommentsFragment();
    }

    @Override
    public final int getCount() {
        return 2;
    }
}
