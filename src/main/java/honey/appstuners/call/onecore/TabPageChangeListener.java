package honey.appstuners.call.onecore;

import android.support.v4.b.a;

final class TabPageChangeListener extends a {
  private TabbedActivity tabbedActivity;

  TabPageChangeListener(TabbedActivity tabbedActivity) {
	  this.tabbedActivity = tabbedActivity ;
  }

  /**
   * Keeps the action bar's selected navigation item in step with the position, after the base
   * class has handled it.
   */
  @Override
  public void a(int position) {
    super.a(position);
    tabbedActivity.mActionBar.setSelectedNavigationItem(position);
  }
}
