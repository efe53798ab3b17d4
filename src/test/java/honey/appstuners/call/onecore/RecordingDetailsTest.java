/*
 * Robolectric tests that drive the recording details screen and the screens it opens. Each test
 * stores a recording through RecordingsManager with a small file under a cache folder, opens
 * RecordingDetailsActivity, taps list rows by their visible text and presses dialog buttons. It
 * then checks the intents the app started, the database rows and the files on disk. setUp runs
 * before every test and points the recording_path preference at that folder and installs one
 * contact, so 5551234 resolves to a contact and 5550000 does not. Work the app does on service
 * threads is polled with waitFor, and deletes need runRequestedSync to run the sync pass they
 * queued.
 */
package honey.appstuners.call.onecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Function;

import honey.appstuners.call.one.R;
import honey.appstuners.call.onecore.cloud.SyncService;

/** Jobs 10-13: the details screen of a recording, its player, its note, keep and delete. */
@RunWith(RobolectricTestRunner.class)
public class RecordingDetailsTest {

    /**
     * The test application, set again before every test.
     */
    Application app;
    /**
     * The folder under the app cache that holds each test's recordings, passed to the app as the
     * recording_path preference.
     */
    File dir;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        dir = new File(app.getCacheDir(), "rec");
        // External storage is reported as mounted before any screen opens.
        ShadowEnvironment.setExternalStorageState("mounted");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("recording_path", dir.getPath()).commit();
        // The single row is contact id 7, its name and its number; PhoneContacts matches a phone
        // lookup against the number with dashes removed, so 5551234 finds this contact and 5550000
        // finds nobody.
        PhoneContacts.install(new Object[] {7L, "Ann Lee", "5551234"});
    }

    /** A recorded call as CallRecorder and CallRecorderService store it. */
    int record(String number) throws Exception {
        // The date folder and file name both carry the number, and mkdirs creates the date folder
        // under dir the first time.
        File f = new File(dir, "2024-01-02/call_10-00_IN_" + number + ".AMR");
        f.getParentFile().mkdirs();
        // 2000 zero bytes give the file a non-zero size; try-with-resources closes the stream
        // before the row points at the file.
        try (FileOutputStream o = new FileOutputStream(f)) { o.write(new byte[2000]); }
        RecordingsManager rm = new RecordingsManager(app);
        rm.openWritable();
        // The number is passed as the first argument and as the contact, with call type 0; the
        // returned row id is what every later lookup in a test uses.
        int id = rm.saveRecording(number, f.getPath(), number, 0, number);
        // The stored duration is the text the details screen shows for a recording whose duration
        // is already known.
        rm.updateDuration(id, "00:01:05");
        rm.close();
        return id;
    }

    /** What the recordings database answers now. */
    <T> T read(Function<RecordingsManager, T> query) {
        RecordingsManager rm = new RecordingsManager(app);
        rm.openReadable();
        // Each read opens its own readable manager and closes it in finally, even when the query
        // throws, so no connection stays open while the app uses its own managers.
        try { return query.apply(rm); } finally { rm.close(); }
    }

    RecordingEntry entry(int id) {
        // Yields null once the row is gone, which the delete test waits for.
        return read(rm -> rm.getRecordingById(id));
    }

    /** Opens the details as the Inbox list does on a tap. */
    RecordingDetailsActivity open(int id) {
        RecordingEntry e = null;
        // The entry comes from the inbox list as the list would hand it over; if the id is not
        // among the inbox recordings e stays null, and with duplicates the last match wins.
        for (RecordingEntry r : read(RecordingsManager::getInboxRecordings)) if (r.getRecordingId() == id) e = r;
        return Robolectric.buildActivity(RecordingDetailsActivity.class,
                RecordingDetailsActivity.getDetailsIntent(app, e)).setup().get();
    }

    static ArrayList<String> rows(RecordingDetailsActivity a) {
        ArrayList<String> rows = new ArrayList<>();
        // Rows are compared by each item's toString, which is the row text the tests name.
        for (int i = 0; i < a.getListView().getCount(); i++) rows.add(a.getListView().getItemAtPosition(i).toString());
        return rows;
    }

    static void tap(RecordingDetailsActivity a, String row) {
        ListView lv = a.getListView();
        // indexOf finds the first row with exactly this text, and the assertion message lists all
        // rows when it is absent.
        int pos = rows(a).indexOf(row);
        assertTrue(row + " in " + rows(a), pos >= 0);
        lv.performItemClick(null, pos, pos);
        // Idling runs what the click posted, such as a dialog being shown.
        ShadowLooper.idleMainLooper();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling lets the button's handler and anything it posts finish before the test checks
        // results.
        ShadowLooper.idleMainLooper();
    }

    Intent next(android.app.Activity a) {
        // Each call takes the oldest started activity not yet taken, so successive next calls
        // check the started intents in order; a tap that started nothing fails here.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull(i);
        return i;
    }

    @Test
    public void detailsOfAnUnknownCallerStartTheirActions() throws Exception {
        int id = record("5550000");
        RecordingDetailsActivity a = open(id);
        assertEquals("5550000", a.getTitle().toString());
        assertEquals("00:01:05", ((TextView) a.findViewById(R.id.dur_txt)).getText().toString());
        // With no contact for 5550000 the title is the bare number and the list ends with Add to
        // contacts instead of the contact rows.
        assertEquals(Arrays.asList("Play", "Save", "Edit note", "Delete", "Share", "Call back", "Call history", "Add to contacts"), rows(a));

        tap(a, "Share");
        // Share starts a wrapper intent whose EXTRA_INTENT holds the actual ACTION_SEND carrying
        // the file Uri.
        Intent share = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(new File(entry(id).getFilePath())), share.getParcelableExtra(Intent.EXTRA_STREAM));
        tap(a, "Call back");
        assertEquals(Uri.parse("tel:5550000"), next(a).getData());
        tap(a, "Call history");
        assertEquals("5550000", next(a).getStringExtra("Phone_Number"));
        tap(a, "Add to contacts");
        assertEquals("5550000", next(a).getStringExtra(ContactsContract.Intents.Insert.PHONE));
        // With external_player set, Play starts an ACTION_VIEW intent typed audio/amr instead of
        // the app's own player.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("external_player", true).commit();
        tap(a, "Play");
        Intent play = next(a);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/amr", play.getType());
    }

    @Test
    public void aDurationNotYetStoredIsReadFromTheFile() throws Exception {
        int id = record("5550000");
        RecordingsManager rm = new RecordingsManager(app);
        rm.openWritable();
        // An empty duration makes the details screen measure the file itself.
        rm.updateDuration(id, "");
        rm.close();
        // 65000 ms is 65 s, that is 1 min 5 s, which the screen shows as 00:01:05.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(entry(id).getFilePath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
        ArrayList<ShadowMediaPlayer> players = new ArrayList<>();
        // The create listener collects every MediaPlayer the app makes, so the count proves one
        // player was used.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        RecordingDetailsActivity a = open(id);
        assertEquals("00:01:05", ((TextView) a.findViewById(R.id.dur_txt)).getText().toString());
        // The measured duration is also written back to the row.
        assertEquals("00:01:05", entry(id).getDuration());
        // the player that read it is let go
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void aContactsRowsOpenItsCardAndToggleItsRecording() throws Exception {
        int id = record("5551234");
        RecordingDetailsActivity a = open(id);
        // A resolved contact turns the title into name followed by the number in parentheses.
        assertEquals("Ann Lee (5551234)", a.getTitle().toString());
        // The card Uri ends with 7, the contact id of the PhoneContacts row.
        Uri card = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7");
        tap(a, "Contact card");
        assertEquals(card, next(a).getData());
        // The contact picture opens the same card as the row.
        a.findViewById(R.id.imageView1).performClick();
        assertEquals(card, next(a).getData());

        tap(a, "Don't record this contact");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Stop recording calls with this contact?", shadowOf(confirm).getMessage().toString());
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        assertTrue(read(rm -> rm.isIgnored(7)));
        // After the confirmed ignore the row text has changed; this tap clears the ignore and
        // marks the contact recorded, with no dialog pressed in between.
        tap(a, "Record this contact");
        assertFalse(read(rm -> rm.isIgnored(7)));
        assertTrue(read(rm -> rm.isRecorded(7)));

        // The pro-only row shows a dialog pointing to the store instead of acting.
        tap(a, "Auto-save this contact (only in pro)");
        assertEquals(app.getString(R.string.redirect_to_google_play),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void playRunsTheInternalPlayerWithSeekPauseAndItsPages() throws Exception {
        int id = record("5551234");
        RecordingDetailsActivity a = open(id);
        tap(a, "Play");
        Intent intent = next(a);
        // external_player is not set in this test, so Play starts the internal PlayerActivity.
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        String path = entry(id).getFilePath();
        // The media info is registered before the player screen is built, so the player created
        // during setup finds a 65000 ms source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(65000, 0));
        ActivityController<PlayerActivity> c = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        PlayerActivity p = c.get();
        // The player shows the same 65000 ms as minutes and seconds only.
        assertEquals("01:05", ((TextView) p.findViewById(R.id.callDuration)).getText().toString());
        assertTrue(PlayerActivity.mMediaPlayer.isPlaying());
        assertEquals("Ann Lee", p.getSupportActionBar().getTitle().toString());

        SeekBar seek = (SeekBar) p.findViewById(R.id.seekBarPlayer);
        seek.setProgress(30000);
        // setProgress alone does not move playback; onStopTrackingTouch seeks to the bar's 30000
        // ms.
        p.onStopTrackingTouch(seek);
        ShadowLooper.idleMainLooper();
        assertEquals(30000, PlayerActivity.mMediaPlayer.getCurrentPosition());
        p.findViewById(R.id.btnPlay).performClick();
        assertFalse(PlayerActivity.mMediaPlayer.isPlaying());
        p.findViewById(R.id.btnPlay).performClick();
        assertTrue(PlayerActivity.mMediaPlayer.isPlaying());
        android.media.MediaPlayer played = PlayerActivity.mMediaPlayer;
        // From 30000 ms, 35 s remain of the 65 s, so 40 s of looper time plays to the end; the app
        // then releases the player, clears the static field and shows the play icon again.
        ShadowLooper.idleMainLooper(40, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(PlayerActivity.mMediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(played).getState());
        assertEquals("player_play", p.findViewById(R.id.btnPlay).getTag());
        // A press after playback ended creates a new player and starts it.
        p.findViewById(R.id.btnPlay).performClick();
        assertTrue(PlayerActivity.mMediaPlayer.isPlaying());
        // A menu item is built by hand with the external player entry's title and handed straight
        // to onOptionsItemSelected; the started intent carries the file Uri.
        p.onOptionsItemSelected(new com.actionbarsherlock.internal.view.menu.ActionMenuItem(p, 0, 1, 0, 0, p.getString(R.string.external_player)));
        assertEquals(Uri.fromFile(new File(path)), next(p).getData());

        assertNotNull(p.findViewById(R.id.imageViewPlayer));
        MenuItem note = new com.actionbarsherlock.internal.view.menu.ActionMenuItem(p, 0, 2, 0, 0, p.getString(R.string.comment));
        // The note item moves the pager to its second page, index 1.
        p.onOptionsItemSelected(note);
        ShadowLooper.idleMainLooper();
        assertEquals(1, PlayerActivity.mPager.getCurrentItem());
        CommentsFragment.myCommentSubject.setText("Lunch");
        // Pausing releases the player and stores the subject typed into the note page.
        c.pause();
        assertNull(PlayerActivity.mMediaPlayer);
        assertEquals("Lunch", read(rm -> rm.getCommentSubject(id)));
    }

    @Test
    public void editNoteOffersToKeepTheRecordingOnExit() throws Exception {
        int id = record("5550000");
        RecordingDetailsActivity a = open(id);
        tap(a, "Edit note");
        ActivityController<CommentsActivity> c = Robolectric.buildActivity(CommentsActivity.class, next(a)).setup();
        ((TextView) c.get().findViewById(R.id.editTextCommentSubject)).setText("Lunch");
        ((TextView) c.get().findViewById(R.id.editTextCommentBody)).setText("Call back on Tuesday");
        // Back with an unsaved note asks whether to keep the recording.
        c.get().onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Save this recording?", ((TextView) ask.findViewById(R.id.message)).getText().toString());
        ((CheckBox) ask.findViewById(R.id.mute)).setChecked(true);
        ask.findViewById(R.id.ok).performClick();
        c.pause();
        assertTrue(c.get().isFinishing());
        assertEquals("Lunch", read(rm -> rm.getCommentSubject(id)));
        assertEquals("Call back on Tuesday", read(rm -> rm.getComment(id)));
        assertTrue(entry(id).isInSavedList());
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(app).getString("save_on_comment_edit_exit", ""));
    }

    @Test
    public void noteFromTheNotificationExitsWithoutSavingWhenSoChosen() throws Exception {
        int id = record("5550000");
        // With 2 stored as the choice, back asks nothing and leaves the recording unsaved.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("save_on_comment_edit_exit", "2").commit();
        ActivityController<CommentsActivity> c = Robolectric.buildActivity(CommentsActivity.class,
                new Intent(app, CommentsActivity.class).putExtra("id", id).putExtra("back-to-details", true)).setup();
        ((TextView) c.get().findViewById(R.id.editTextCommentSubject)).setText("Lunch");
        c.get().onBackPressed();
        assertTrue(c.get().isFinishing());
        // Opened with back-to-details, back starts another screen with back-to-main set.
        assertTrue(next(c.get()).getBooleanExtra("back-to-main", false));
        c.pause();
        // The note is still stored on pause even though the recording is not saved.
        assertEquals("Lunch", read(rm -> rm.getCommentSubject(id)));
        assertFalse(entry(id).isInSavedList());
    }

    @Test
    public void saveKeepsTheRecording() throws Exception {
        int id = record("5550000");
        RecordingDetailsActivity a = open(id);
        tap(a, "Save");
        assertTrue(a.isFinishing());
        assertTrue(entry(id).isInSavedList());

        int other = record("5550001");
        // UtilsService action 5 with rec-id saves that recording on a service thread, so the
        // result is polled.
        Robolectric.buildService(UtilsService.class, new Intent(app, UtilsService.class)
                .putExtra("action", 5).putExtra("rec-id", other)).create().startCommand(0, 1);
        waitFor(() -> entry(other).isInSavedList());
    }

    /** Starts the sync pass the delete asked for, as the system would. */
    void runRequestedSync() {
        // The delete queued a SyncService start with action 4; taking it here also checks that it
        // was requested.
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(SyncService.class.getName(), sync.getComponent().getClassName());
        assertEquals(4, sync.getIntExtra("action", 0));
        Robolectric.buildService(SyncService.class, sync).create().startCommand(0, 1);
    }

    /** Waits up to 5 s for a service's worker thread. */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // 50 tries of 100 ms give 5 s; the condition is checked once more after the loop so a
        // timeout fails the test.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) Thread.sleep(100);
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void deleteRemovesTheFileAndTheRow() throws Exception {
        int id = record("5550000");
        File file = new File(entry(id).getFilePath());
        RecordingDetailsActivity a = open(id);
        tap(a, "Delete");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete this recording?", shadowOf(confirm).getMessage().toString());
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        // The confirmed delete closes the screen before the sync pass has run.
        assertTrue(a.isFinishing());
        runRequestedSync();
        waitFor(() -> entry(id) == null);
        assertFalse(file.exists());
    }

    @Test
    public void deleteOfARecordingWithACloudCopyOffersLocalOnly() throws Exception {
        int id = record("5550000");
        File file = new File(entry(id).getFilePath());
        RecordingsManager rm = new RecordingsManager(app);
        rm.openWritable();
        // A cloud location set on the row makes the delete dialog offer device and cloud choices.
        rm.updateCloudLocation(id, 2);
        rm.close();
        RecordingDetailsActivity a = open(id);
        tap(a, "Delete");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.delete_recording_dropbox_and_device), shadowOf(confirm).getMessage().toString());
        // The neutral button removes only the local copy: the row stays and reaches state 1, while
        // the file is deleted.
        press(confirm, DialogInterface.BUTTON_NEUTRAL);
        runRequestedSync();
        waitFor(() -> entry(id).getState() == 1);
        assertFalse(file.exists());
    }

    @Test
    public void theAfterCallCountDownClosesTheScreenUnlessARowIsTapped() throws Exception {
        int id = record("5550000");
        // count_down marks the screen as shown after a call, which adds a header row and labels
        // pro-only rows.
        Intent afterCall = RecordingDetailsActivity.getDetailsIntent(app, entry(id)).putExtra("count_down", true);
        RecordingDetailsActivity a = Robolectric.buildActivity(RecordingDetailsActivity.class, afterCall).setup().get();
        assertEquals(Arrays.asList("Call Recorder", "Play", "Save", "Edit note (only in pro)", "Delete", "Share (only in pro)",
                "Call back", "Call history", "Add to contacts"), rows(a));
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        // After 1.5 s the counter reads 8, and 10 s more closes the screen.
        assertEquals("8", ((TextView) a.findViewById(R.id.count_down)).getText().toString());
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(a.isFinishing());

        RecordingDetailsActivity b = Robolectric.buildActivity(RecordingDetailsActivity.class, afterCall).setup().get();
        // Tapping any row stops the count-down, so 11 s later the screen is still open.
        tap(b, "Share (only in pro)");
        assertEquals(app.getString(R.string.redirect_to_google_play),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        ShadowLooper.idleMainLooper(11, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(b.isFinishing());

        RecordingDetailsActivity c = Robolectric.buildActivity(RecordingDetailsActivity.class, afterCall).setup().get();
        ShadowLooper.idleMainLooper(9500, java.util.concurrent.TimeUnit.MILLISECONDS);
        // A tap at 9.5 s, shortly before the close, still stops it.
        tap(c, "Call history");
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(c.isFinishing());

        // A count-down screen left with back must not carry its timer over: a details screen
        // opened the ordinary way afterwards stays open past 11 s.
        Robolectric.buildActivity(RecordingDetailsActivity.class, afterCall).setup().get().onBackPressed();
        RecordingDetailsActivity opened = open(id);
        ShadowLooper.idleMainLooper(11, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(opened.isFinishing());
    }

    @Test
    public void theNewCallNotificationOpensTheLatestRecording() throws Exception {
        record("5550000");
        int latest = record("5551234");
        // load-last makes the screen load the most recently saved recording, here the second one,
        // without an id in the intent.
        RecordingDetailsActivity a = Robolectric.buildActivity(RecordingDetailsActivity.class,
                new Intent(app, RecordingDetailsActivity.class).putExtra("load-last", true)).setup().get();
        assertEquals("Ann Lee (5551234)", a.getTitle().toString());
        assertEquals(latest, a.Id);
        a.onBackPressed();
        // Back from a screen opened this way starts the app's main activity before finishing.
        assertEquals(AppSettings.mainActivityClass.getName(), next(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
