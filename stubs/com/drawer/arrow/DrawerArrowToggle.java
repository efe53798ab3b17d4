// Stand-in for the drawer-arrow library's toggle: shows the drawable on the home button and hears the drawer.
package com.drawer.arrow;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

public class DrawerArrowToggle implements DrawerLayout.DrawerListener {

	private final Activity activity;
	private final ArrowDrawable drawable;

	/** The drawer is opened and closed by the activity's home-button handling. */
	public DrawerArrowToggle(Activity activity, DrawerLayout drawerLayout, ArrowDrawable drawable,
			int openDescription, int closeDescription) {
		this.activity = activity;
		this.drawable = drawable;
	}

	/** Puts the drawable on the home button. */
	public void syncState() {
		ActionBar bar = activity.getActionBar();
		if (bar != null && Build.VERSION.SDK_INT >= 18) {
			bar.setHomeAsUpIndicator(drawable);
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		syncState();
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
	}

	@Override
	public void onDrawerOpened(View drawerView) {
	}

	@Override
	public void onDrawerClosed(View drawerView) {
	}

	@Override
	public void onDrawerStateChanged(int newState) {
	}
}
