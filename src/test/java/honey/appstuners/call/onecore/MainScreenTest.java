/*
 * Runs TabbedActivity on a 360x640dp screen. It checks the first start (database tables, default
 * preferences, the wizard and the prompt to enable recording), the Inbox and Saved tabs and their
 * rows, tab choice through the "tab" extra, inbox trimming, the action-bar menu, the navigation
 * drawer, refreshing after a sync or a rebuild, and the rate prompt. setUp turns recording on,
 * sets the cloud service type to -1 and installs one contact, Anna Berg (5551234). start() clears
 * what's-new before building the activity, and page() and click() find a tab's list fragment and a
 * dialog control by its text.
 */
package honey.appstuners.call.onecore;

import static honey.appstuners.call.onecore.PhoneContacts.frames;
import static honey.appstuners.call.onecore.PhoneContacts.record;
import static honey.appstuners.call.onecore.PhoneContacts.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import honey.appstuners.call.one.R;
import honey.appstuners.call.onecore.cloud.CloudServiceFactory;

/** Jobs 1, 8, 9 and 28: the start, the main screen's tabs, menu and drawer, and the rate prompt. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MainScreenTest {

	Application app;
	SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// AppSettings and the cloud factory cache their flags in static fields, which outlive a test.
		AppSettings.setServiceRun(app, true);
		// Type -1 is the starting state; the drawer test sets 0 and puts -1 back at its end.
		new CloudServiceFactory(app).setServiceType(-1);
		PhoneContacts.install(new Object[] {7L, "Anna Berg", "5551234"});
	}

	ActivityController<honey.appstuners.call.one.TabbedActivity> start(Intent intent) {
		// With whats_new cleared the wizard does not open; the first-start test shows that it
		// opens when whats_new is set.
		AppSettings.setWhatsNew(app, false);
		ActivityController<honey.appstuners.call.one.TabbedActivity> controller =
				Robolectric.buildActivity(honey.appstuners.call.one.TabbedActivity.class, intent).setup().visible();
		ShadowLooper.idleMainLooper();
		return controller;
	}

	static ListFragment page(TabbedActivity activity, int position) {
		// The tag follows the pager adapter's "android:switcher:<pager id>:<position>" pattern.
		// The lookup returns null until that page's fragment exists.
		return (ListFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager1 + ":" + position);
	}

	static void click(Dialog dialog, String text) {
		ArrayList<View> found = new ArrayList<View>();
		dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// FIND_VIEWS_WITH_TEXT matches text without regard to case, so several views can match;
		// the last one in tree order is clicked. Throws when nothing matches.
		found.get(found.size() - 1).performClick();
	}

	@Test
	public void startMakesTheDatabaseStartsTheWizardAndOffersToEnableRecording() throws Exception {
		// The database is expected to exist right after application creation, before any activity
		// is built.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("recordings.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = db.rawQuery("select name from sqlite_master where type='table' order by name", null);
		List<String> tables = new ArrayList<String>();
		while (cursor.moveToNext()) tables.add(cursor.getString(0));
		cursor.close();
		db.close();
		assertTrue(tables.containsAll(java.util.Arrays.asList("contacts_to_autosave", "contacts_to_ignore", "contacts_to_record", "recordings", "settings")));
		// The defaults a first start writes: rate threshold 400, inbox limit "40" and call-subject
		// comments on.
		assertEquals(400, prefs.getInt("rate_counter_threshold", 0));
		assertEquals("40", prefs.getString("inbox_max_rec_limit", ""));
		assertTrue(prefs.getBoolean("call_subject_comments", false));
		assertEquals(Locale.getDefault(), AppSettings.locale);

		// A new install has what's new due; the user has turned recording off.
		assertTrue(prefs.getBoolean("whats_new", false));
		AppSettings.setWhatsNew(app, true);
		AppSettings.setServiceRun(app, false);
		TabbedActivity activity = Robolectric.buildActivity(honey.appstuners.call.one.TabbedActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals("honey.appstuners.call.onecore.wizardpager.welcome.WelcomeWizardActivity",
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The prompt appears because service_run was turned off; its positive button turns
		// recording back on.
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.call_recording_is_not_enabled), shadowOf(prompt).getMessage());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(prefs.getBoolean("service_run", false));
	}

	@Test
	public void mainScreenShowsBothTabsWithTheirRowsAndOpensDetails() throws Exception {
		record(app, "5551234", "Anna Berg", 1);
		// Recorded last, so it is the newest row and is listed first.
		int newest = record(app, "5559999", "5559999", 0);
		long day = 24 * 3600 * 1000L, now = System.currentTimeMillis();
		RecordingsManager manager = new RecordingsManager(app);
		manager.openWritable();
		// The two inserted rows, one day and five days old, appear on the Saved tab.
		manager.insertRecordingFrom(new RecordingEntry("call", "/rec/1.amr", "5551234", now - day, 0, "00:02:00", "Offer", "", 0, "", ""));
		manager.insertRecordingFrom(new RecordingEntry("call", "/rec/2.amr", "5557777", now - 5 * day, 1, "00:03:00", "", "", 0, "", ""));
		manager.close();

		TabbedActivity activity = start(new Intent()).get();
		PhoneContacts.waitFor(() -> texts(page(activity, 0).getListView()).contains("Anna Berg"));
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("[Inbox, Saved]", texts(activity.findViewById(R.id.tabs)).toString());
		assertTrue(texts(activity.findViewById(R.id.ics_linear_layout)).contains("Ad"));

		ListView inbox = page(activity, 0).getListView();
		List<String> shown = texts(inbox);
		// Row 0 is a header that shows the inbox limit, "40" by default.
		assertEquals(String.format(app.getString(R.string.welcome_list_header_inbox_size), "40"), shown.get(0));
		assertTrue(shown.indexOf("5559999") < shown.indexOf("Anna Berg"));
		assertTrue(shown.contains("00:01:05"));
		// Child 1 is the newest row (5559999) and child 2 is Anna Berg's, each with its own
		// direction icon.
		assertEquals(R.drawable.out_call_small, shadowOf(((ImageView) inbox.getChildAt(1).findViewById(R.id.call_direction)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.in_call_small, shadowOf(((ImageView) inbox.getChildAt(2).findViewById(R.id.call_direction)).getDrawable()).getCreatedFromResId());

		List<String> saved = texts(page(activity, 1).getListView());
		String weekday = new SimpleDateFormat("EEEE", Locale.getDefault()).format(new Date(now - 5 * day));
		// A one-day-old row falls under "yesterday", while a five-day-old row shows its weekday
		// two views after its note.
		assertEquals(app.getString(R.string.yesterday), saved.get(0));
		assertTrue(saved.contains("Offer"));
		assertTrue(saved.get(saved.indexOf("Offer") + 2).startsWith(weekday));

		// A tap on the first row (below the header) opens that recording's details.
		shadowOf(inbox).performItemClick(1);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(RecordingDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(newest, details.getIntExtra("id", -1));
	}

	@Test
	public void tabExtraSelectsThePageAtStartAndOnANewIntent() {
		ActivityController<honey.appstuners.call.one.TabbedActivity> controller = start(new Intent().putExtra("tab", "saved"));
		ViewPager pager = (ViewPager) controller.get().findViewById(R.id.pager1);
		assertEquals(1, pager.getCurrentItem());
		// A new intent changes the page of the activity that is already running.
		controller.newIntent(new Intent().putExtra("tab", "inbox"));
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void inboxIsTrimmedToItsLimitFromDiskAndDatabase() throws Exception {
		// With a limit of 2 and three inbox recordings, the oldest one must go.
		prefs.edit().putString("inbox_max_rec_limit", "2").commit();
		int oldest = record(app, "5550001", "", 1);
		record(app, "5550002", "", 1);
		record(app, "5550003", "", 1);
		RecordingsManager manager = new RecordingsManager(app);
		manager.openReadable();
		// The oldest recording's file path is read before start, because its row is deleted by
		// then.
		File file = new File(manager.getRecordingById(oldest).getFilePath());
		manager.close();

		TabbedActivity activity = start(new Intent()).get();
		PhoneContacts.waitFor(() -> texts(page(activity, 0).getListView()).contains("5550002"));
		List<String> shown = texts(page(activity, 0).getListView());
		assertTrue(shown.contains("5550003"));
		assertFalse(shown.contains("5550001"));
		manager.openReadable();
		assertNull(manager.getRecordingById(oldest));
		manager.close();
		// Trimming removes both the database row and the file.
		assertFalse(file.exists());
	}

	@Test
	public void menuItemsOpenSearchEditAndSettingsForTheShownTab() {
		TabbedActivity activity = start(new Intent()).get();
		// Search and edit are icons on the action bar; settings sits in its overflow.
		activity.findViewById(R.id.search_search).performClick();
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchCallsActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("search", search.getStringExtra("Option"));
		assertEquals("inbox", search.getStringExtra("SearchCalledFrom"));

		((android.view.ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(1).performClick();
		activity.findViewById(R.id.search_edit).performClick();
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals("edit", edit.getStringExtra("Option"));
		assertEquals("saved", edit.getStringExtra("SearchCalledFrom"));

		// The overflow item has no view to click, so the selected item is delivered wrapped for
		// ActionBarSherlock.
		activity.onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(R.id.search_settings)));
		assertEquals(RecordingPreferencesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void drawerOpensFromHomeWithItsRowsAndEachRowActs() throws Exception {
		// Puts 5551234 into the drawer statistics, which makes Anna Berg appear under recently
		// used contacts.
		AppSettings.updateDrawerStatistics(app, "5551234", 7);
		// Stored Dropbox keys plus service type 0 make the first drawer row read Dropbox.
		prefs.edit().putString("dropbox_auth_key", "key").putString("dropbox_auth_secret", "secret").commit();
		new CloudServiceFactory(app).setServiceType(0);
		TabbedActivity activity = start(new Intent()).get();
		// The home icon's grandparent is the view that handles the click that opens the drawer.
		View home = (View) activity.findViewById(android.R.id.home).getParent().getParent();
		home.performClick();
		frames(activity);
		assertTrue(activity.mDrawerLayout.isDrawerOpen(activity.mDrawerList));
		assertEquals("[Dropbox, " + app.getString(R.string.voice_recorder) + ", " + app.getString(R.string.recently_used_contacts)
				+ ", Anna Berg, " + app.getString(R.string.settings) + ", " + app.getString(R.string.share_this_app)
				+ ", " + app.getString(R.string.go_pro) + "]", texts(activity.mDrawerList).toString());

		// What each row opens: an activity, the share chooser, or a prompt to open the store.
		String[] opens = {"onecore.cloud.CloudSettingsActivity", "voice recorder", null, "onecore.HistoryActivity",
				"onecore.RecordingPreferencesActivity", Intent.ACTION_CHOOSER, "pro"};
		for (int row = 0; row < opens.length; row++) {
			if (!activity.mDrawerList.getAdapter().isEnabled(row)) continue; // the "recently used contacts" title
			// Clicking a row closes the drawer, so it is opened again from home before each row
			// after the first.
			if (row > 0) home.performClick();
			frames(activity);
			shadowOf(activity.mDrawerList).performItemClick(row);
			frames(activity);
			assertFalse(activity.mDrawerLayout.isDrawerOpen(activity.mDrawerList));
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (row == 1 || row == 6) {
				AlertDialog store = (AlertDialog) ShadowDialog.getLatestDialog();
				assertEquals(app.getString(row == 1 ? R.string.redirect_to_google_play_for_voice_recorder : R.string.redirect_to_google_play), shadowOf(store).getMessage());
				store.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				ShadowLooper.idleMainLooper();
				assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("market://details?id=honey.appstuners."));
			} else if (row == 5) {
				assertEquals(Intent.ACTION_CHOOSER, next.getAction());
			} else {
				assertEquals("honey.appstuners.call." + opens[row], next.getComponent().getClassName());
				if (row == 3) assertEquals("5551234", next.getStringExtra("Phone_Number"));
			}
		}
		// The cloud type is kept in a static field, so it is put back for the tests that follow.
		new CloudServiceFactory(app).setServiceType(-1);
	}

	@Test
	public void finishedSyncAndARebuiltScreenShowTheCurrentRows() throws Exception {
		ActivityController<honey.appstuners.call.one.TabbedActivity> controller = start(new Intent());
		record(app, "5554444", "", 1);
		// The sync-finished local broadcast reloads the list, so a row added after start shows up
		// without a restart.
		LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.appstar.broadcast.sync.finished"));
		ShadowLooper.idleMainLooper();
		assertTrue(texts(page(controller.get(), 0).getListView()).contains("5554444"));
		// A rebuilt activity still shows the row.
		controller.recreate();
		ShadowLooper.idleMainLooper();
		assertTrue(texts(page(controller.get(), 0).getListView()).contains("5554444"));
	}

	@Test
	public void ratePromptWhenDueMovesTheThresholdPerAnswer() {
		// Each round starts with counter and threshold both at 700, so the prompt is due.
		// Remind-me-later gives 900 (700 + 200). No-thanks gives 1700 (700 + 1000) after 1 earlier
		// refusal and 100010 after 3. Rate leaves 100010 and opens the store.
		int[] answers = {R.string.app_rater_remind_me_later, R.string.app_rater_no_thanks, R.string.app_rater_no_thanks, R.string.app_rater_rate};
		int[] refusals = {1, 1, 3, 1};
		int[] thresholds = {900, 1700, 100010, 100010};
		TabbedActivity activity = null;
		for (int i = 0; i < answers.length; i++) {
			prefs.edit().putInt("rate_counter", 700).putInt("rate_counter_threshold", 700).putInt("rate_notnx_counter", refusals[i]).commit();
			// The main screen's start asks when due; later answers are given to the same check run again.
			if (activity == null) activity = start(new Intent()).get();
			else AppRater.showRateDialogIfDue(activity);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			click(dialog, app.getString(answers[i]));
			assertFalse(dialog.isShowing());
			assertEquals(thresholds[i], prefs.getInt("rate_counter_threshold", 0));
		}
		// The store page opened by the rate answer is the one for this app's own package.
		assertEquals("market://details?id=honey.appstuners.call.one", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
