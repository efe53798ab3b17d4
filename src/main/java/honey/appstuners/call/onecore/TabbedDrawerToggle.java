/*
 * A DrawerArrowToggle with the given arrow drawable, using the recordings string for both open and
 * close descriptions. It invalidates the activity's options menu whenever the drawer opens or
 * closes, so the menu is rebuilt for the new drawer state.
 */
package honey.appstuners.call.onecore;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.drawer.arrow.DrawerArrowToggle;
import com.drawer.arrow.ArrowDrawable;

import honey.appstuners.call.one.R;

final class TabbedDrawerToggle extends DrawerArrowToggle {
  private TabbedActivity tabbedActivity ;

  TabbedDrawerToggle(
        TabbedActivity tabbedActivity, Activity activity,
        DrawerLayout drawerLayout, ArrowDrawable compatDrawerLayout, int open,
        int close) {
    super(activity, drawerLayout, compatDrawerLayout, R.string.recordings,
          R.string.recordings);
    this.tabbedActivity = tabbedActivity;
  }

  @Override
  public void onDrawerClosed(View view) {
    tabbedActivity.invalidateOptionsMenu();
  }

  @Override
  public void onDrawerOpened(View view) {
    tabbedActivity.invalidateOptionsMenu();
  }
}
