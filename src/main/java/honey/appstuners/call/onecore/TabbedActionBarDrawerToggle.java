/*
 * A support-library drawer toggle that always uses the menu icon and the recordings string for
 * both open and close descriptions. It invalidates the activity's options menu whenever the drawer
 * opens or closes, so the menu is rebuilt for the new drawer state.
 */
package honey.appstuners.call.onecore;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import honey.appstuners.call.one.R;

final class TabbedActionBarDrawerToggle extends ActionBarDrawerToggle {

  private TabbedActivity tabbedActivity ;

  TabbedActionBarDrawerToggle(
        TabbedActivity tabbedActivity, Activity activity,
        DrawerLayout drawerLayout, int drawerImage, int open, int close) {
    super(activity, drawerLayout, R.drawable.ic_menu_white_24_48dp, R.string.recordings,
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
