/*
 * Keeps PlayerActivity in step with its pager. Each page selection rebuilds the options menu,
 * landing on the first page resets the player title, and any scroll movement hides the keyboard.
 */
package honey.appstuners.call.onecore;

final class PlayerPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
    private PlayerActivity activity;

    PlayerPageChangeListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position) {
        activity.invalidateOptionsMenu();
        if (position == 0) {
            activity.setPlayerTitle();
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        activity.hideKeyboard();
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
