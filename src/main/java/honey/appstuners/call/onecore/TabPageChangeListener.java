package honey.appstuners.call.onecore;

import android.support.v4.view.ViewPager;

final class TabPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
  private TabbedActivity tabbedActivity;

  TabPageChangeListener(TabbedActivity tabbedActivity) {
	  this.tabbedActivity = tabbedActivity ;
  }

  /**
   * Keeps the action bar's selected navigation item in step with the position, after the base
   * class has handled it, when the action bar shows tabs.
   */
  @Override
  public void onPageSelected(int position) {
    super.onPageSelected(position);
    if (tabbedActivity.mActionBar.getNavigationMode() == com.actionbarsherlock.app.ActionBar.NAVIGATION_MODE_TABS)
      tabbedActivity.mActionBar.setSelectedNavigationItem(position);
  }
}
