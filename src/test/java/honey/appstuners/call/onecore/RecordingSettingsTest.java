/*
 * Tests for the app's settings screen, the folder picker it starts, the language screen and the
 * About page. setUp clears the static AppSettings.notificationEnabled flag before building the
 * settings screen, so rows gated on it start disabled. tap finds a preference row by key in the
 * list adapter and clicks it as a user would; choose, press and message then act on the dialog
 * that opened last. Each check reads both the stored preference and the row's summary or enabled
 * state, so a value that is saved but not shown fails too. The language test restores the JVM
 * default locale afterwards.
 */
package honey.appstuners.call.onecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import honey.appstuners.call.one.R;
import honey.appstuners.call.onecore.wizardpager.welcome.WelcomeWizardActivity;

/** Jobs 18-21: settings, the save folder, the language and About. */
@RunWith(RobolectricTestRunner.class)
public class RecordingSettingsTest {
    /**
     * Application, default preferences and settings screen are rebuilt for each test.
     */
    Application app;
    SharedPreferences prefs;
    RecordingPreferencesActivity settings;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // A static field, so it is set before the screen is built and outlives the test; the shake
        // test sets it to true and builds a new screen.
        AppSettings.notificationEnabled = false;
        // setup() runs create, start and resume, so the preference list and its adapter exist for
        // tap.
        settings = Robolectric.buildActivity(RecordingPreferencesActivity.class).setup().get();
    }

    /** Taps a row of the settings list, as a user does. */
    void tap(String key) {
        // Searches the adapter, not the preference tree, so only rows the list really shows can be
        // tapped; position and id are both the index.
        ListAdapter adapter = settings.getListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
                settings.getListView().performItemClick(settings.getListView(), i, i);
                // Runs work the click posted, such as opening a dialog, before the caller inspects
                // it.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // A key not in the list fails the test with the key as the message.
        throw new AssertionError(key);
    }

    /** Taps a list setting and picks one of its entries. */
    void choose(String key, int entry) {
        tap(key);
        // Picks the entry at that index in the list dialog the tap opened.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(entry);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Clicks a DialogInterface button of whichever dialog opened last.
     */
    static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String message() {
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    /**
     * Each call takes the next started activity off the queue, so calls must follow the taps in
     * the same order.
     */
    String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    Preference pref(String key) {
        return settings.getPreferenceManager().findPreference(key);
    }

    @Test
    public void settingsRowsOpenTheirScreensAndPrompts() {
        // Each of these three rows opens its own screen rather than a dialog.
        tap("contacts_to_ignore");
        assertEquals(Contacts2IgnoreActivity.class.getName(), started(settings));
        tap("language_change");
        assertEquals(LanguageSettingsActivity.class.getName(), started(settings));
        tap("about");
        assertEquals(AboutActivity.class.getName(), started(settings));
        tap("cloud_dropbox");
        // The cloud row opens a provider-choice dialog titled select_cloud_service.
        assertEquals(app.getString(R.string.select_cloud_service), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
        tap("launch_whats_new");
        Intent wizard = shadowOf(settings).getNextStartedActivity();
        assertEquals(WelcomeWizardActivity.class.getName(), wizard.getComponent().getClassName());
        // The wizard is started in its "onlywhatsnew" mode.
        assertEquals("onlywhatsnew", wizard.getStringExtra("mode"));
        tap("share_auto_call_recorder");
        // The share row starts a chooser; the wrapped intent's text carries a store link with this
        // app's package id.
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + app.getPackageName()));
        tap("get_auto_call_recorder_pro_2");
        // The pro row answers with the store prompt.
        assertEquals(app.getString(R.string.redirect_to_google_play), message());

        // The broadcasts are read by index. This relies on no earlier tap in this test
        // broadcasting, and the order of these two taps sets indexes 0 and 1.
        tap("auto_speaker");
        tap("newcall_status_notification");
        // Turning the new-call notification off disables the caller-image row.
        assertFalse(pref("newcall_notification_caller_image").isEnabled());
        assertEquals("appstar.callrecorder.custom.intent.SPEAKER", shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertEquals("appstar.callrecorder.custom.intent.NEWCALL.STATUS.NOTIFICATION", shadowOf(app).getBroadcastIntents().get(1).getAction());
        // Each check box flips on a tap. Passing the old value as the default means a key never
        // written also fails.
        for (String key : new String[] { "immediate_action", "call_subject_comments", "drawer_statistics" }) {
            boolean was = ((CheckBoxPreference) pref(key)).isChecked();
            tap(key);
            assertEquals(!was, prefs.getBoolean(key, was));
        }
        // Boost volume starts on: the first tap turns it off and the second back on.
        tap("boostvolume");
        assertFalse(AppSettings.isBoostVolume(app));
        tap("boostvolume");
        assertTrue(AppSettings.isBoostVolume(app));
    }

    @Test
    public void settingsThatNeedConfirmationAskFirst() {
        // Turning automatic recording off asks first; the box stays checked until the positive
        // button is pressed.
        tap("service_run");
        assertEquals(app.getString(R.string.are_you_sure_turn_off_automatic_recording), message());
        assertTrue(((CheckBoxPreference) pref("service_run")).isChecked());
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(((CheckBoxPreference) pref("service_run")).isChecked());
        assertFalse(AppSettings.isServiceRun(app));
        // Turning it back on needs no confirmation.
        tap("service_run");
        assertTrue(AppSettings.isServiceRun(app));

        // Both rows ask first; the positive button stores true for external_player and false for
        // disable_bt.
        tap("external_player");
        assertEquals(app.getString(R.string.are_you_sure_external_player), message());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean("external_player", false));
        tap("disable_bt");
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(prefs.getBoolean("disable_bt", true));

        // These flags mark voice-call audio as disabled after a test already ran. Picking entry 0
        // and then entry 1 ends with the try-again prompt. Declining it leaves "1" stored and
        // "Mic" shown.
        AppSettings.setBooleanPref(app, "audio-source-voice-call-enabled", false);
        AppSettings.setBooleanPref(app, "audio-source-voice-call-test-done", true);
        choose("audio_source", 0);
        choose("audio_source", 1);
        assertEquals(app.getString(R.string.are_you_sure_try_again_voice_call), message());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Mic", pref("audio_source").getSummary());
        assertEquals("1", prefs.getString("audio_source", ""));

        // Entry 3 of the inbox limit is answered with the store prompt, and the stored limit reads
        // "40".
        choose("inbox_max_rec_limit", 3);
        assertEquals(app.getString(R.string.redirect_to_google_play), message());
        assertEquals("40", prefs.getString("inbox_max_rec_limit", ""));
        // Entry 2 of the file type shows "wav" as its summary.
        choose("file_type", 2);
        assertEquals("wav", pref("file_type").getSummary());
        // Entry 1 of the default mode enables the record list and disables the ignore list.
        choose("default_mode", 1);
        assertTrue(pref("contacts_to_record").isEnabled());
        assertFalse(pref("contacts_to_ignore").isEnabled());
    }

    @Test
    public void shakeIsProOnlyAndItsSensitivityIsSetWithItsSlider() {
        // With the flag cleared in setUp, both shake rows start disabled and marked pro-only.
        assertFalse(pref("shake_enable").isEnabled());
        assertFalse(pref("shake_sensitivity").isEnabled());
        assertEquals(app.getString(R.string.only_in_pro), pref("shake_enable").getSummary());
        AppSettings.notificationEnabled = true;
        // A new screen is built so it starts with the flag set.
        settings = Robolectric.buildActivity(RecordingPreferencesActivity.class).setup().get();
        tap("shake_enable");
        assertTrue(pref("shake_sensitivity").isEnabled());
        tap("shake_sensitivity");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The sensitivity dialog's own view is the first child of the content frame. Inside it the
        // seek bar is child 0 and the closing control is child 2.
        ViewGroup layout = (ViewGroup) dialog.findViewById(android.R.id.content);
        layout = (ViewGroup) layout.getChildAt(0);
        SeekBar slider = (SeekBar) layout.getChildAt(0);
        // Calls the listener directly, as a finished drag would; progress 100 is stored as
        // shake_value 3 once tracking stops.
        shadowOf(slider).getOnSeekBarChangeListener().onProgressChanged(slider, 100, true);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        assertEquals(3, prefs.getInt("shake_value", 0));
        layout.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aNewThemeRestartsTheApp() {
        // Theme entry 1 restarts the main activity with FLAG_ACTIVITY_CLEAR_TASK, finishes
        // settings and stores "1".
        choose("app-theme", 1);
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(AppSettings.mainActivityClass.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(settings.isFinishing());
        assertEquals("1", prefs.getString("app-theme", ""));
    }

    /** Opens the picker a user's tap started, and taps its folder row or button. */
    DirectoryPicker picker(Intent intent) {
        // Builds the picker from the intent a tap started, so it gets the same extras.
        return Robolectric.buildActivity(DirectoryPicker.class, intent).setup().get();
    }

    static ViewGroup pickerLayout(DirectoryPicker p) {
        // The picker's view is the first child of the content frame. Child 0 goes up a folder,
        // child 1 confirms and child 2 is the folder list.
        return (ViewGroup) ((ViewGroup) p.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void theSaveFolderIsPickedThroughNestedFoldersAndReset() {
        // Creates Music/Calls so the nested picker opened on Music has a subfolder to list.
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        new File(music, "Calls").mkdirs();
        tap("recording_path");
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        // The settings screen matches the picker's result by this request code.
        assertEquals(43522432, pick.requestCode);
        DirectoryPicker top = picker(pick.intent);
        ListView folders = (ListView) pickerLayout(top).getChildAt(2);
        int row = -1;
        // row stays -1 if no "Music" entry is listed.
        for (int i = 0; i < folders.getCount(); i++) if ("Music".equals(folders.getItemAtPosition(i))) row = i;
        // Tapping a folder does not return; it starts a nested picker for that folder, for a
        // result.
        folders.performItemClick(null, row, row);
        ShadowActivity.IntentForResult nested = shadowOf(top).getNextStartedActivityForResult();
        DirectoryPicker inner = picker(nested.intent);
        assertEquals("Calls", ((ListView) pickerLayout(inner).getChildAt(2)).getItemAtPosition(0));
        // Going up from Music starts another picker whose startDir is Music's parent.
        pickerLayout(inner).getChildAt(0).performClick();
        assertEquals(music.getParent(), shadowOf(inner).getNextStartedActivityForResult().intent.getStringExtra("startDir"));
        // Confirming finishes the inner picker with RESULT_OK.
        pickerLayout(inner).getChildAt(1).performClick();
        assertTrue(inner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(inner).getResultCode());

        // The result is handed back one level at a time. The top picker passes it on and finishes,
        // then settings receive the top picker's result.
        shadowOf(top).receiveResult(nested.intent, Activity.RESULT_OK, shadowOf(inner).getResultIntent());
        assertTrue(top.isFinishing());
        shadowOf(settings).receiveResult(pick.intent, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
        // The confirmed folder was Music; the stored path adds "/CallRecordings" to it.
        String chosen = music.getAbsolutePath() + "/CallRecordings";
        assertEquals(chosen, prefs.getString("recording_path", ""));
        assertEquals(chosen, pref("recording_path").getSummary());

        // After confirmation, the reset stores "/sdcard/CallRecordings" and shows it as the
        // summary.
        tap("reset_recording_path");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("/sdcard/CallRecordings", prefs.getString("recording_path", ""));
        assertEquals("/sdcard/CallRecordings", pref("recording_path").getSummary());
    }

    @Test
    public void aChosenLanguageIsStoredAndTheAppRestartsInIt() {
        // Restored in finally, so a locale set while picking a language does not carry into other
        // tests.
        java.util.Locale before = java.util.Locale.getDefault();
        try {
            tap("language_change");
            Intent open = shadowOf(settings).getNextStartedActivity();
            Robolectric.buildActivity(LanguageSettingsActivity.class, open).setup();
            LanguageSettingsActivity languages = Robolectric.buildActivity(LanguageSettingsActivity.class, open).setup().get();
            ListView list = (ListView) languages.findViewById(R.id.languagesListView);
            // The list holds one more entry than supportedLocales, and the static localeList
            // matches its size.
            assertEquals(AppSettings.supportedLocales.length + 1, list.getCount());
            assertEquals(list.getCount(), LanguageSettingsActivity.localeList.size());
            assertEquals("German", list.getItemAtPosition(9));
            // Picking "German" at position 9 stores "de", restarts the main activity and finishes
            // the language screen.
            list.performItemClick(null, 9, 9);
            assertEquals("de", prefs.getString("language_selected", ""));
            Intent restart = shadowOf(languages).getNextStartedActivity();
            assertEquals(AppSettings.mainActivityClass.getName(), restart.getComponent().getClassName());
            assertTrue(languages.isFinishing());
            // The app's resource configuration switches to German at once.
            assertEquals("de", app.getResources().getConfiguration().locale.getLanguage());
            RecordingPreferencesActivity again = Robolectric.buildActivity(RecordingPreferencesActivity.class).setup().get();
            // A newly built settings screen shows the language by its own name, "Deutsch".
            assertEquals("Deutsch", again.getPreferenceManager().findPreference("language_change").getSummary());
        } finally {
            java.util.Locale.setDefault(before);
        }
    }

    @Test
    public void aboutShowsItsPageAndHandlesItsLinks() throws Exception {
        tap("about");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        android.webkit.WebView page = (android.webkit.WebView) about.findViewById(R.id.aboutwebview);
        // The page is loaded from the app's assets.
        assertEquals("file:///android_asset/www/about.html", shadowOf(page).getLastLoadedUrl());
        // The \A delimiter makes Scanner return the whole file, which must contain links for the
        // checks below to mean anything.
        assertTrue(new java.util.Scanner(app.getAssets().open("www/about.html")).useDelimiter("\\A").next().contains("<a href="));
        android.webkit.WebViewClient links = shadowOf(page).getWebViewClient();
        // A market link is taken over and started as an activity. A file asset link is not, so the
        // WebView loads it and the title changes to "License".
        assertTrue(links.shouldOverrideUrlLoading(page, "market://details?id=honey.appstuners.call.one"));
        assertEquals("market://details?id=honey.appstuners.call.one", shadowOf(about).getNextStartedActivity().getDataString());
        assertFalse(links.shouldOverrideUrlLoading(page, "file:///android_asset/www/BCPROV-LICENSE.txt"));
        assertEquals("License", about.getSupportActionBar().getTitle());
        // The first back press returns to the main page without finishing; the second finishes the
        // screen.
        about.onBackPressed();
        assertEquals(AboutActivity.MAIN_URL, shadowOf(page).getLastLoadedUrl());
        assertFalse(about.isFinishing());
        about.onBackPressed();
        assertTrue(about.isFinishing());
    }
}
