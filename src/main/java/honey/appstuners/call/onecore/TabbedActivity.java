/*
 * Provides the base main screen: a ViewPager with a sliding tab strip, a navigation drawer and a
 * banner ad, where page 0 is treated as the inbox and any other page as saved. onCreate applies
 * the theme, builds the tabbed layout through load, lets the subclass set its pro flag, and
 * attaches a drawer toggle chosen by API level. It then calls the subclass hook afterOnCreate and
 * may show warning or enable-service dialogs. onResume rebuilds every drawer entry from stored
 * contact statistics, the connected cloud service and preferences. The static tabbedActivityPtr
 * exposes the live instance, and the intent's "tab" extra picks the page at creation and again in
 * onNewIntent.
 */
package honey.appstuners.call.onecore;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.astuetz.PagerSlidingTabStrip;
import com.drawer.arrow.ArrowDrawable;
import com.drawer.arrow.DrawerArrowToggle;

import honey.appstuners.call.one.R;
import honey.appstuners.call.onecore.ads.AdManager;
import honey.appstuners.call.onecore.drawer.DrawerAdapter;
import honey.appstuners.call.onecore.drawer.DrawerItem;
import honey.appstuners.call.onecore.cloud.CloudStorage;
import honey.appstuners.call.onecore.cloud.CloudServiceFactory;

import java.util.ArrayList;

/**
 * Subclasses implement setProversionFlag, called right after the layout is loaded and before
 * drawer setup, and afterOnCreate, called once the drawer listener is attached and before the
 * package, debug and service checks.
 */
public abstract class TabbedActivity extends SherlockFragmentActivity {

	/**
	 * Holds the most recently created instance; it is set in onCreate and cleared when that
	 * instance is destroyed.
	 */
	public static TabbedActivity tabbedActivityPtr = null;
	/**
	 * Cached in onCreate and used by onResume and createMsgEnableService to look up strings; it
	 * stays null until onCreate has run.
	 */
	private Resources appRes = null;

	public abstract void afterOnCreate();

	public abstract void setProversionFlag();

	// Drawer layout
	private int[] drawerIcons;
	/**
	 * Refilled from AppSettings.getDrawerStatistics on each resume; entries 0 and 1 are compared
	 * with "EMPTY" to decide whether contact rows appear, and the whole array is passed to
	 * DrawerAdapter.
	 */
	private String[] drawerContactsPhoneNumber;

	boolean enableServicePromptShown = false;

	/**
	 * Base context taken in onCreate; settings, notification and cloud lookups use it rather than
	 * the activity.
	 */
	Context ctx;
	ActionBar mActionBar;
	DrawerLayout mDrawerLayout;
	ListView mDrawerList;

	/**
	 * Created in load; onOptionsItemSelected reads its current page, so menu handling assumes load
	 * has already run.
	 */
	private ViewPager mPager;
	private PagerSlidingTabStrip tabs;
	private FragmentPagerAdapter mAdapter;
	private ArrayList<DrawerItem> navDrawerItems;
	private DrawerAdapter adapter;

	private ArrowDrawable drawerArrow;
	private DrawerArrowToggle mDrawerToggle;
	/**
	 * Only one of mDrawerToggle and mDrawerToggleOld is created, depending on API level, and the
	 * other stays null; that is why onPostCreate and onConfigurationChanged check the version
	 * before touching mDrawerToggle.
	 */
	private ActionBarDrawerToggle mDrawerToggleOld;

	/**
	 * Created at the end of onCreate; onPause, onResume and onDestroy call it without a null
	 * check, so they rely on onCreate having completed.
	 */
	private AdManager adsManager = null;

	/**
	 * Default preferences, first assigned in load; passed to AdManager and read for the
	 * drawer_statistics switch in onResume.
	 */
	private SharedPreferences sharedPrefs;
	private String currentTab;

	final int DRAWER_DELAY = 250;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and before any content view is set, so the
		// views created afterwards pick it up.
		AppUtils.loadTheme(this);

		super.onCreate(savedInstanceState);

		ctx = getBaseContext();
		appRes = getResources();

		AppSettings.initDefaults();

		// Published before the drawer and ads are set up, so code reading tabbedActivityPtr can
		// reach this activity while onCreate is still running.
		TabbedActivity.tabbedActivityPtr = this;

		AppRater.showRateDialogIfDue(TabbedActivity.this);

		// Enables Up navigation
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Enable ActionBar app icon to behave as action to toggle nav drawer
		getSupportActionBar().setHomeButtonEnabled(true);

		getSupportActionBar().setLogo(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));

		// load sets the content view; the drawer lookups below are done only after this call.
		load();

		this.setProversionFlag();

		// Initializing NavigationDrawer
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.list_drawer);

		// SDK 11 and over
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			drawerArrow = new TabbedDrawerArrow(this, this);
			drawerArrow
					.setColor(getResources().getColor(R.color.drawerListBackgroundColor));

			drawerArrow = new TabbedDrawerArrow(this,
					this);
			drawerArrow
					.setColor(getResources().getColor(R.color.drawerListBackgroundColor));

			// Registering the toggle as the drawer listener lets drawer open and close events
			// drive its arrow; onPostCreate syncs its state and onConfigurationChanged forwards to
			// it.
			mDrawerToggle = new TabbedDrawerToggle(this, this, mDrawerLayout,
					drawerArrow, R.string.recordings, R.string.recordings);
			// Set the drawer toggle as the DrawerListener
			mDrawerLayout.setDrawerListener(mDrawerToggle);
		}
		// SDK 11 below
		else {
			// Setting Custom ActionBar logo

			getSupportActionBar().setLogo(R.drawable.ic_menu_white_24_48dp);

			// Below Honeycomb the support ActionBarDrawerToggle with a fixed menu icon takes the
			// place of the animated arrow.
			mDrawerToggleOld = new TabbedActionBarDrawerToggle(this, this,
					mDrawerLayout, R.drawable.ic_menu_white_24_48dp,// DrawerToggle
																	// icon
					R.string.recordings, // Description
					R.string.recordings); // Description
			mDrawerLayout.setDrawerListener(mDrawerToggleOld);
		}

		// Runs after the layout, pager and drawer listener exist, so subclasses can rely on them.
		this.afterOnCreate();

		// Shows a warning when the running package differs from the one AppSettings expects; like
		// the check below, it only informs and setup continues.
		if (!getPackageName().equals(AppSettings.getPackageName(ctx))) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("WRONG PACKAGE NAME !!!!! Please check the manifest");
			builder.create().show();
		}

		// Warns only when the app is not debuggable and AppSettings reports it is not initialized;
		// both conditions must hold.
		if (((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) == false
				&& AppSettings.isInitialized() == false) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("DUEBUG CHECK IS NOT WORKING !!!!! Please enable it and crate a new APK!!!!!!!");
			builder.create().show();
		}

		RecordingNotificationManager.getInstance(ctx)
				.clearRecordingNotification();

		// Prompts to enable recording when the service is not running; createMsgEnableService adds
		// its own once-per-instance guard.
		if (AppSettings.isServiceRun(ctx) == false)
			createMsgEnableService();

		// The banner is placed into the ics_linear_layout container and loaded at once.
		adsManager = new AdManager(this,
				sharedPrefs,
				(ViewGroup) findViewById(R.id.ics_linear_layout));
		adsManager.loadBanner();

	}

	@Override
	protected void onPause() {
		adsManager.pauseAd();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		adsManager.destroyAd();
		// Clears the static pointer only if it still refers to this instance, so a newer activity
		// created before this one is destroyed keeps its reference.
		if (tabbedActivityPtr == this)
			tabbedActivityPtr = null;
		RecordingOptionsDialog.release(this);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true so the menu is shown; its items are inflated in onPrepareOptionsMenu
		// instead.
		return true;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggles
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		/* called whenever you call invalidateOptionsMenu() */
		menu.clear();

		// Because the menu is cleared first, inflating on every prepare does not duplicate items.
		getSupportMenuInflater().inflate(R.menu.inbox_menu, menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The search intent is built for every item but started only by the search and edit cases;
		// its SearchCalledFrom extra follows the visible page, for example page 0 gives "inbox"
		// and page 1 gives "saved".
		Intent i = new Intent(this, SearchCallsActivity.class);

		if (mPager.getCurrentItem() == 0) {
			i.putExtra("SearchCalledFrom", "inbox");
		} else {
			i.putExtra("SearchCalledFrom", "saved");
		}

		// Every menu selection, including home, first closes an open drawer before the switch
		// runs.
		if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
			mDrawerLayout.closeDrawer(mDrawerList);
		}

		switch (item.getItemId()) {
		case android.R.id.home: // this case handle the Drawer click
			if (!mDrawerLayout.isDrawerOpen(mDrawerList)) {
				mDrawerLayout.openDrawer(mDrawerList);
			}
			break;
		case R.id.search_search:
			i.putExtra("Option", "search");
			i.putExtra("option_called_from", "main");
			startActivity(i);
			break;
		case R.id.search_edit:
			i.putExtra("Option", "edit");
			i.putExtra("option_called_from", "main");
			startActivity(i);

			break;
		case R.id.search_settings:
			startActivity(new Intent(this, RecordingPreferencesActivity.class));
			break;
		}
		// Handled items still return the superclass result rather than true.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Sets the tabbed layout, creates the pager adapter, sets a white HTML-styled title and binds
	 * the tab strip to the pager; onCreate calls it before looking up the drawer views.
	 */
	public void load() {
		setContentView(R.layout.ics_tabs);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);

		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		mActionBar = getSupportActionBar();
		mAdapter = new TabPagerAdapter(getSupportFragmentManager(), ctx);

		getSupportActionBar().setTitle(
				Html.fromHtml("<font color=\"#FFFFFF\">"
						+ getString(R.string.recordings) + "</font>"));

		mPager = (ViewPager) findViewById(R.id.pager1);
		mPager.setAdapter(mAdapter);

		// The tab extra is applied after the adapter is attached, so setCurrentItem has pages to
		// move to.
		selectTabFromIntent();

		// The listener goes on the strip because setViewPager makes the strip the pager's own
		// listener, and the strip forwards page events to it.
		tabs.setOnPageChangeListener(new TabPageChangeListener(this));

		tabs.setShouldExpand(true);
		tabs.setViewPager(mPager);
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent replaces the stored intent, so selectTabFromIntent reads the new tab extra
		// instead of the one that launched the activity.
		setIntent(intent);
		selectTabFromIntent();
		super.onNewIntent(intent);
	}

	/**
	 * Maps the tab extra to a page: "saved" gives 1 and "inbox" gives 0, while any other value, a
	 * missing extra or a pager not yet built leaves the page unchanged.
	 */
	private void selectTabFromIntent() {
		currentTab = getIntent().getStringExtra("tab");
		if (currentTab != null && mPager != null) {
			if (currentTab.equals("saved")) {
				mPager.setCurrentItem(1);
			} else if (currentTab.equals("inbox")) {
				mPager.setCurrentItem(0);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		RecordingNotificationManager.getInstance(this).cancelCallNotification();
		adsManager.resumeAd();
		AbstractRecordingListActivity.comeBackFromDetailsActivityFlag = false;

		// The drawer list is rebuilt from scratch on each resume, so the cloud title, contact rows
		// and preference state are current.
		navDrawerItems = new ArrayList<DrawerItem>();

		// Theme attribute ids; their order fixes the TypedArray indexes used below, from index 0
		// for the cloud icon to index 6 for the upgrade icon.
		drawerIcons = new int[] { R.attr.drawerCloudIcon,
				R.attr.drawerVoiceRecorderIcon, R.attr.drawerContactIconFirst, 
				R.attr.drawerContactIconSecond, R.attr.drawerSettingsIcon,
				R.attr.drawerShareAppIcon, R.attr.drawerUpdateToProIcon };

		drawerContactsPhoneNumber = AppSettings.getDrawerStatistics(ctx);

		// Getting menuIcons
		TypedArray ta = getTheme().obtainStyledAttributes(drawerIcons);

		// the cloud entry shows the name of the connected cloud service
		CloudStorage cloudStorage = new CloudServiceFactory(ctx).getCloudService();
		String cloudTitle;
		// Type 0 shows the dropbox title and type 1 the gdrive title, each only when
		// authenticated; no service, another type or no login falls back to the generic cloud
		// account title.
		if (cloudStorage != null && cloudStorage.getServiceType() == 0 && cloudStorage.isAuthenticated()) {
			cloudTitle = ctx.getResources().getString(R.string.dropbox);
		} else if (cloudStorage != null && cloudStorage.getServiceType() == 1 && cloudStorage.isAuthenticated()) {
			cloudTitle = ctx.getResources().getString(R.string.gdrive);
		} else {
			cloudTitle = ctx.getResources().getString(R.string.cloud_account);
		}

		// adding nav drawer items
		navDrawerItems.add(new DrawerItem(drawerIcons[0], ta.getResourceId(0, 0),
				cloudTitle, false, false));

		navDrawerItems.add(new DrawerItem(drawerIcons[1], ta.getResourceId(1, 0),
				appRes.getString(R.string.voice_recorder), false, true));

		// The contacts section needs a non-EMPTY first entry and the drawer_statistics preference
		// on; it holds a header, one contact row, and a second row when entry 1 is also set, so a
		// number followed by EMPTY yields the header plus one row.
		if (!drawerContactsPhoneNumber[0].equals("EMPTY")) {
			// check the preference (default is on)
			if (sharedPrefs.getBoolean("drawer_statistics", true)) {
				navDrawerItems
						.add(new DrawerItem(appRes
								.getString(R.string.recently_used_contacts), false, false));
				// Contact rows carry empty titles; the statistics array is handed separately to
				// DrawerAdapter below.
				navDrawerItems.add(new DrawerItem(drawerIcons[2], ta
						.getResourceId(2, 0), "")); // index 2 = "drawerContactIconFirst"

				if (!drawerContactsPhoneNumber[1].equals("EMPTY")) {
					navDrawerItems.add(new DrawerItem(drawerIcons[3], ta
							.getResourceId(3, 0), "")); // index 3 = "drawerContactIconSecond"
				}
			}
		}

		navDrawerItems
				.add(new DrawerItem(drawerIcons[4], ta.getResourceId(4, 0),
						appRes.getString(R.string.settings), true, false));

		// add the share (this) app to drawer
		navDrawerItems
				.add(new DrawerItem(drawerIcons[5], ta.getResourceId(5, 0),
						appRes.getString(R.string.share_this_app), false, false));

		// add the go pro option to drawer
		navDrawerItems
				.add(new DrawerItem(drawerIcons[6], ta.getResourceId(6, 0),
						appRes.getString(R.string.go_pro), false, false));
		// Recycled only after the last getResourceId call, since a TypedArray must not be read
		// once recycled.
		ta.recycle();

		// setting the nav drawer list adapter
		adapter = new DrawerAdapter(this, navDrawerItems, drawerContactsPhoneNumber);

		mDrawerList.setAdapter(adapter);

		mDrawerList.setOnItemClickListener(new DrawerItemClickListener(this));

		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Recording list caches are dropped on every resume, so lists built afterwards start
		// fresh.
		RecordingAdapter.clearCaches();

		// While RecordingNotificationManager.isActive is set, the options dialog is shown again on
		// each resume; onDestroy releases it through RecordingOptionsDialog.release.
		if (RecordingNotificationManager.isActive) {
			RecordingOptionsDialog.getInstance().show(TabbedActivity.this);
		}

	}

	/**
	 * enableServicePromptShown limits the prompt to once per activity instance. Once the flag is set,
	 * updateBlockRecordingFlag is no longer called.
	 */
	private void createMsgEnableService() {
		// Short-circuit order means updateBlockRecordingFlag is called only while no prompt has
		// been shown, and a true result from it skips the dialog.
		if (enableServicePromptShown == false
				&& AppSettings.updateBlockRecordingFlag(ctx) == false) {
			enableServicePromptShown = true;

			sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The dialog is not cancelable, so the user must choose Enable or Cancel; each
			// button's listener receives this activity.
			builder.setMessage(
					String.format(
							"%s",
							appRes.getString(R.string.call_recording_is_not_enabled)))
					.setCancelable(false)
					.setPositiveButton(appRes.getString(R.string.enable),
							new EnableServiceClickListener(this))
					.setNegativeButton(appRes.getString(R.string.cancel),
							new CancelEnableClickListener(this));

			builder.create().show();
		}
	}

}
