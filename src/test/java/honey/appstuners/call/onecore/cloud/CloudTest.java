/*
 * Tests for linking Dropbox and Google Drive, the passes SyncService makes, and playing or keeping
 * offline a recording that is only in the cloud. Both providers store files under a temporary
 * folder whose path goes in the cloud.stub.dir system property. The tests read that folder to see
 * what was uploaded or removed. The helpers fall into three groups: user steps drive screens and
 * dialogs, checks read the database and the store, and plumbing sets Wi-Fi, idles the main looper
 * and polls. A provider must be linked before a recording is saved to the cloud. Sync passes run
 * by calling onHandleIntent with the intent the app started, so each pass finishes on the test
 * thread.
 */
package honey.appstuners.call.onecore.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dropbox.client2.android.AuthActivity;
import com.google.b.a.b.b.a.b.a.AccountPickerActivity;

import honey.appstuners.call.one.R;
import honey.appstuners.call.onecore.AppSettings;
import honey.appstuners.call.onecore.PlayerActivity;
import honey.appstuners.call.onecore.RecordingDetailsActivity;
import honey.appstuners.call.onecore.RecordingEntry;
import honey.appstuners.call.onecore.RecordingPreferencesActivity;
import honey.appstuners.call.onecore.RecordingsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Jobs 22-24: cloud sign-in, sync through SyncService, play and keep offline from the cloud. */
@RunWith(RobolectricTestRunner.class)
public class CloudTest {
    /**
     * Content of every recording file; played and restored copies are compared with it byte for
     * byte.
     */
    private static final byte[] AUDIO = "#!AMR recorded call".getBytes();

    /**
     * JUnit deletes the temporary folders after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private File store;
    private File recordings;
    /**
     * Controllers of the details screens opened by details(), ended in tearDown.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        store = tmp.newFolder("cloud");
        // Set before any cloud service object is made, so both providers write into this test's
        // folder.
        System.setProperty("cloud.stub.dir", store.getPath());
        recordings = tmp.newFolder("CallRecordings");
        // Recordings, and the .tmp copies made for playing, go to this temporary folder.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("recording_path", recordings.getPath()).commit();
        ShadowEnvironment.setExternalStorageState("mounted");
        // Wi-Fi starts on; the sync test turns it off to show a Wi-Fi-only wait.
        wifi(true);
        // the app keeps these settings in static fields, which outlive a test
        AppSettings.setLastSyncTime(app, null);
        AppSettings.setSyncCloudWifiOnly(app, true);
        AuthActivity.result = null;
    }

    /** Screens left open end as the system ends them, so their receivers stop listening. */
    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            // Ends each screen in the order the system uses: pause, stop, destroy.
            c.pause().stop().destroy();
        }
    }

    @Test
    public void dropboxLinkFromSettingsAndLogout() throws Exception {
        RecordingPreferencesActivity settings = Robolectric.buildActivity(RecordingPreferencesActivity.class).setup().get();
        // The cloud row opens the provider dialog, and entry 0 is Dropbox.
        settings.onPreferenceClick(settings.findPreference("cloud_dropbox"));
        ActivityController<CloudSettingsActivity> c = chooseProvider(settings, 0, "Dropbox");
        CloudSettingsActivity cloud = c.get();
        assertEquals("Dropbox", cloud.getTitle().toString());
        assertEquals("Log in", cloud.findPreference("dropbox_login").getTitle().toString());
        // Sync stays disabled until an account is linked.
        assertFalse(cloud.findPreference("dropbox_sync").isEnabled());

        signIn(c);
        // The first link of a provider asks whether to sync now; the test declines.
        assertTrue(latestDialog().isShowing()); // the first link offers a sync
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // a saved recording deleted from phone and cloud, its deletion not yet synced, goes with its file
        File deleted = new File(recordings, "call_IN_5551234.AMR");
        Files.write(deleted.toPath(), AUDIO);
        RecordingsManager rm = new RecordingsManager(app, 1);
        // saveRecording returns the row id that the later calls change.
        int id = rm.saveRecording("call", deleted.getPath(), "5551234", 0, "");
        rm.markSaved(id);
        rm.updateCloudLocation(id, 7);
        rm.close();

        logout(c);
        // Logging out removed this recording's file from the phone.
        assertFalse(deleted.exists());
        c.pause().resume(); // the sign-in answer is not taken again
        assertEquals("Log in", cloud.findPreference("dropbox_login").getTitle().toString());
        // A new factory reads the stored provider and reports no signed-in account.
        assertFalse(new CloudServiceFactory(app).getCloudService().isAuthenticated());
    }

    @Test
    public void driveLinkFromDrawerAndLogout() {
        Activity main = Robolectric.buildActivity(honey.appstuners.call.one.TabbedActivity.class).setup().get();
        ListView drawer = main.findViewById(R.id.list_drawer);
        // Drawer item 0 opens the provider dialog; the 300 ms idle runs work the drawer posted
        // with a delay.
        drawer.performItemClick(drawer.getAdapter().getView(0, null, drawer), 0, 0);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        ActivityController<CloudSettingsActivity> c = chooseProvider(main, 1, "Google Drive");
        assertEquals("Google Drive", c.get().getTitle().toString());

        signIn(c);
        // Drive sign-in creates at least two entries in the store's drive folder.
        assertTrue(new File(store, "drive").list().length >= 2); // the app's folders were made

        logout(c);
        assertFalse(new CloudServiceFactory(app).getCloudService().isAuthenticated());
    }

    @Test
    public void dropboxSync() throws Exception {
        sync(CloudSettingsActivity.ACTION_DROPBOX);
    }

    @Test
    public void driveSync() throws Exception {
        sync(CloudSettingsActivity.ACTION_GDRIVE);
    }

    /** Saved to the cloud while off Wi-Fi, uploaded by "Sync now", listed back, deleted from the cloud. */
    private void sync(String action) throws Exception {
        // Links the provider and declines the first sync.
        ActivityController<CloudSettingsActivity> c = link(action);
        int id = newRecording();

        // Wi-Fi only is on from setUp. With mobile data alone the pass leaves the recording in
        // state 3 and uploads nothing.
        wifi(false);
        saveToCloud(id);
        pass(startedSync());
        assertEquals(3, row(id).getState()); // Wi-Fi only: waits
        assertEquals(0, cloudFiles().size());

        wifi(true);
        // With Wi-Fi back, "Sync now" uploads it: state 2 and at least one file in the store.
        syncNow(c.get(), true);
        RecordingEntry saved = row(id);
        assertEquals(2, saved.getState()); // on the device and in the cloud
        assertTrue(cloudFiles().size() >= 1);

        // a phone without the recording gets it, with its note, from the cloud
        RecordingsManager rm = new RecordingsManager(app);
        rm.openWritable();
        rm.deleteRecording(saved);
        rm.close();
        syncNow(c.get(), false);
        List<RecordingEntry> listed = savedRows();
        assertEquals(1, listed.size());
        RecordingEntry back = listed.get(0);
        assertEquals(1, back.getState()); // in the cloud only
        assertEquals("Lease", back.getLabel());
        assertEquals("Sign by Friday", back.getOrigin());
        assertEquals(saved.getFilePath(), back.getFilePath());

        RecordingDetailsActivity details = details(back.getRecordingId());
        // The positive button removes the recording from the cloud and the device. The next pass
        // empties both the saved list and the store.
        clickRow(details, "Delete");
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // cloud and device
        idle();
        pass(startedSync());
        assertEquals(0, savedRows().size());
        assertEquals(0, cloudFiles().size());
    }

    @Test
    public void passThatCannotOpenTheDatabaseStillEnds() throws Exception {
        ActivityController<CloudSettingsActivity> c = link(CloudSettingsActivity.ACTION_DROPBOX);
        File db = app.getDatabasePath("recordings.db");
        // A directory in place of the database file makes opening it fail. syncNow still sees the
        // pass end and the progress dialog close.
        assertTrue(db.delete() && db.mkdir());
        syncNow(c.get(), false); // the settings screen stops waiting
        assertFalse(SyncService.isRunning());
    }

    /** A recording deleted for the cloud waits while no provider is set, instead of ending the pass. */
    @Test
    public void cloudDeleteWaitsWithoutProvider() throws Exception {
        int id = newRecording();
        RecordingsManager rm = new RecordingsManager(app);
        rm.openWritable();
        RecordingEntry rec = rm.getRecordingById(id);
        // State 2 plus a cloud delete mark the row; with no provider set, the pass leaves it in
        // state 7.
        rec.setState(2);
        rm.updateCloudStatus(rec, true, false); // deleted "from the cloud and the device"
        rm.close();
        new CloudServiceFactory(app).setServiceType(-1);
        pass(new Intent(app, SyncService.class));
        assertEquals(7, row(id).getState());
    }

    /** Drive sign-in started without a listener still opens the sign-in screen the account asks for. */
    @Test
    public void driveSignInWithoutListener() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        DriveCloudService drive = new DriveCloudService(screen);
        // The credential is built before sign-in starts; with no account chosen, the sign-in
        // activity is started for result with request code 2.
        drive.buildCredential();
        drive.startAuthentication(null, null); // no account chosen yet: sign-in needed
        assertEquals(2, waitFor(() -> shadowOf(screen).getNextStartedActivityForResult()).requestCode);
    }

    /** A note edit whose Drive file was removed elsewhere stays pending, not counted as synced. */
    @Test
    public void driveRefusedUpdateStaysPending() throws Exception {
        int id = uploadedToDrive();
        // The row's location names its metadata file in the store; deleting the file makes the
        // provider refuse the note update.
        assertTrue(new File(store, "drive/" + row(id).getLocation() + ".properties").delete());
        // Saving a new note queues a sync, and the refused update leaves state 5.
        AppSettings.saveAndSyncRecording(app, new RecordingsManager(app), id, "Lease", "Signed");
        pass(startedSync());
        assertEquals(5, row(id).getState());
    }

    /** A Drive recording that can't be read back (bad date) keeps its folder in the cloud. */
    @Test
    public void driveListingKeepsFolderOfUnreadableRecording() throws Exception {
        int id = uploadedToDrive();
        File meta = new File(store, "drive/" + row(id).getLocation() + ".properties");
        // Replaces the numeric date with text so the listing pass, started with action 3, cannot
        // read this recording back.
        Files.write(meta.toPath(), new String(Files.readAllBytes(meta.toPath()))
                .replaceAll("property.date=\\d+", "property.date=yesterday").getBytes());
        pass(new Intent(app, SyncService.class).putExtra("action", 3));
        File[] stored = new File(store, "drive").listFiles();
        boolean folder = false;
        // Looks through every stored file for a folder titled with the day folder name that
        // newRecording uses.
        for (File f : stored) folder |= new String(Files.readAllBytes(f.toPath())).contains("title=2024-03-05");
        assertTrue(folder);
    }

    /** Metadata written by the Drive mapper reads back, note included. */
    @Test
    public void driveMetadataReadsBack() throws Exception {
        JsonRecordingMapper mapper = new JsonRecordingMapper();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Writes the metadata of a fresh recording and reads it back with an empty map; the note
        // survives.
        mapper.writeRecording(row(newRecording()), out);
        RecordingEntry back = mapper.readRecording(new ByteArrayInputStream(out.toByteArray()),
                new HashMap<String, Object>());
        assertEquals("Sign by Friday", back.getOrigin());
    }

    @Test
    public void dropboxPlayAndKeepOffline() throws Exception {
        playAndKeepOffline(CloudSettingsActivity.ACTION_DROPBOX);
    }

    @Test
    public void drivePlayAndKeepOffline() throws Exception {
        playAndKeepOffline(CloudSettingsActivity.ACTION_GDRIVE);
    }

    private void playAndKeepOffline(String action) throws Exception {
        link(action);
        int id = newRecording();
        // Saving with "save to cloud too" and one pass uploads the recording: state 2.
        saveToCloud(id);
        pass(startedSync());
        RecordingEntry rec = row(id);
        assertEquals(2, rec.getState());

        RecordingDetailsActivity details = details(id);
        clickRow(details, "Delete");
        // The neutral button deletes only the local copy: state 1 and no file left.
        latestDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // local only
        idle();
        pass(startedSync());
        assertEquals(1, row(id).getState());
        assertFalse(new File(rec.getFilePath()).exists());

        details = details(id);
        // Only a recording without a local copy offers "Keep offline".
        assertTrue(rows(details).contains("Keep offline"));
        clickRow(details, "Play");
        final RecordingDetailsActivity d = details;
        // Skips other started activities until the player starts; waitFor keeps polling while this
        // returns null.
        Intent play = waitFor(() -> {
            Intent i = shadowOf(d).getNextStartedActivity();
            return i != null && i.getComponent().getClassName().equals(PlayerActivity.class.getName()) ? i : null;
        });
        File played = new File(play.getStringExtra("filepath"));
        // Play downloads into the .tmp folder under the recordings path and hands that file to the
        // player.
        assertEquals(new File(recordings, ".tmp"), played.getParentFile());
        assertArrayEquals(AUDIO, Files.readAllBytes(played.toPath()));

        clickRow(details, "Keep offline");
        // Keep offline restores the file at its original path and sets state 2 again, after which
        // the row disappears.
        waitFor(() -> row(id).getState() == 2 ? true : null);
        assertArrayEquals(AUDIO, Files.readAllBytes(new File(rec.getFilePath()).toPath()));
        waitFor(() -> rows(d).contains("Keep offline") ? null : true);
    }

    // --- the steps a user takes ---

    private ActivityController<CloudSettingsActivity> chooseProvider(Activity from, int which, String name) {
        ListView choices = latestDialog().getListView();
        // Checks that the row at which shows the provider's name before it is clicked.
        assertEquals(name, ((TextView) choices.getAdapter().getView(which, null, choices)
                .findViewById(R.id.text1)).getText().toString());
        choices.performItemClick(null, which, which);
        Intent open = null;
        // Takes every started activity and keeps the last one aimed at CloudSettingsActivity;
        // others, such as ones started by the drawer, are skipped.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().equals(CloudSettingsActivity.class.getName())) open = i;
        }
        assertNotNull(open);
        return Robolectric.buildActivity(CloudSettingsActivity.class, open).setup();
    }

    private ActivityController<CloudSettingsActivity> link(String action) {
        ActivityController<CloudSettingsActivity> c =
                Robolectric.buildActivity(CloudSettingsActivity.class, new Intent(action)).setup();
        signIn(c);
        // Declines the sync the first link offers and runs the work that follows.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // no sync yet
        idle();
        return c;
    }

    /** Log in through the provider's sign-in stand-in, back to the settings screen. */
    private void signIn(ActivityController<CloudSettingsActivity> c) {
        CloudSettingsActivity cloud = c.get();
        cloud.onPreferenceClick(cloud.findPreference("dropbox_login"));
        // Dropbox signs in through AuthActivity. Drive goes through its select screen and an
        // account picker, whose result is fed back; the test then waits for the select screen to
        // finish.
        if (cloud.getIntent().getAction().equals(CloudSettingsActivity.ACTION_DROPBOX)) {
            Robolectric.buildActivity(AuthActivity.class, shadowOf(cloud).getNextStartedActivity()).setup();
        } else {
            Intent select = shadowOf(cloud).getNextStartedActivityForResult().intent;
            final GoogleAccountSelectActivity g =
                    Robolectric.buildActivity(GoogleAccountSelectActivity.class, select).setup().get();
            Intent pick = shadowOf(g).getNextStartedActivityForResult().intent;
            AccountPickerActivity picker = Robolectric.buildActivity(AccountPickerActivity.class, pick).setup().get();
            shadowOf(g).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            waitFor(() -> g.isFinishing() ? true : null);
        }
        // Pause and resume let the screen pick up the sign-in, so the login row reads "Log out"
        // and sync is enabled.
        c.pause().resume();
        idle();
        assertEquals("Log out", cloud.findPreference("dropbox_login").getTitle().toString());
        assertTrue(cloud.findPreference("dropbox_sync").isEnabled());
    }

    private void logout(ActivityController<CloudSettingsActivity> c) {
        CloudSettingsActivity cloud = c.get();
        cloud.onPreferenceClick(cloud.findPreference("dropbox_login"));
        // The positive button confirms logout; the title is polled until it reads "Log in".
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        waitFor(() -> cloud.findPreference("dropbox_login").getTitle().toString().equals("Log in") ? true : null);
        assertFalse(cloud.findPreference("dropbox_sync").isEnabled());
        assertFalse(cloud.pd.isShowing());
    }

    /** "Sync now" on the settings screen: SyncService runs bound to it, as the system starts it. */
    private void syncNow(CloudSettingsActivity cloud, boolean passEndsBeforeBinding) {
        // Registers this service's binder for bindService, so the screen binds to the same
        // instance that runs the pass.
        ServiceController<SyncService> sc = Robolectric.buildService(SyncService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SyncService.class), sc.get().onBind(null));
        cloud.onPreferenceClick(cloud.findPreference("dropbox_sync"));
        // Delivers the start intent the click issued, with start id 1.
        sc.withIntent(startedSync()).startCommand(0, 1);
        // When the pass can end before the screen binds, the wait comes before the first idle. The
        // second wait and idle cover both orders.
        if (passEndsBeforeBinding) {
            waitFor(() -> SyncService.isRunning() ? null : true);
        }
        idle();
        waitFor(() -> SyncService.isRunning() ? null : true);
        idle();
        assertFalse(cloud.pd.isShowing());
    }

    /** Saves an inbox recording from its details screen with "save to cloud too" ticked. */
    private void saveToCloud(int id) {
        RecordingDetailsActivity details = details(id);
        clickRow(details, "Save");
        AlertDialog dialog = latestDialog();
        ((CheckBox) dialog.findViewById(R.id.cb_save_to_cloud_too)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private int uploadedToDrive() throws Exception {
        link(CloudSettingsActivity.ACTION_GDRIVE);
        int id = newRecording();
        saveToCloud(id);
        // The recording is on Drive and on the device (state 2) before the caller changes it.
        pass(startedSync());
        assertEquals(2, row(id).getState());
        return id;
    }

    private int newRecording() throws Exception {
        // The file sits in a day folder under the recordings path, and its name matches the title
        // cloudFiles looks for on Drive.
        File file = new File(recordings, "2024-03-05/call_5551234_in.amr");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), AUDIO);
        RecordingsManager rm = new RecordingsManager(app);
        rm.openWritable();
        int id = rm.saveRecording("Alice", file.getPath(), "5551234", 0, "Alice");
        rm.updateDuration(id, "00:42");
        rm.close();
        // Stores label "Lease" and note "Sign by Friday", which the tests later read back from the
        // cloud.
        AppSettings.saveAndSyncRecording(app, rm, id, "Lease", "Sign by Friday");
        return id;
    }

    private RecordingDetailsActivity details(int id) {
        ActivityController<RecordingDetailsActivity> c = Robolectric.buildActivity(RecordingDetailsActivity.class,
                RecordingDetailsActivity.getDetailsIntent(app, row(id))).setup();
        // Kept so tearDown ends the screen.
        opened.add(c);
        return c.get();
    }

    private static List<String> rows(RecordingDetailsActivity details) {
        ListView list = details.getListView();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) titles.add(list.getItemAtPosition(i).toString());
        return titles;
    }

    private static void clickRow(RecordingDetailsActivity details, String title) {
        int i = rows(details).indexOf(title);
        // On failure, the message lists the rows that were shown.
        assertTrue(title + " in " + rows(details), i >= 0);
        details.getListView().performItemClick(null, i, i);
        idle();
    }

    // --- what the app did ---

    private Intent startedSync() {
        // Each call removes started services from the queue until a SyncService intent appears.
        return waitFor(() -> {
            Intent i = shadowOf(app).getNextStartedService();
            return i != null && i.getComponent().getClassName().equals(SyncService.class.getName()) ? i : null;
        });
    }

    private static void pass(Intent intent) {
        // Runs the pass directly on the test thread, then idles so results posted to the main
        // thread are applied.
        Robolectric.buildService(SyncService.class, intent).create().get().onHandleIntent(intent);
        idle();
    }

    private RecordingEntry row(int id) {
        // A new manager per read, closed in finally even if the lookup throws.
        RecordingsManager rm = new RecordingsManager(app);
        rm.openReadable();
        try {
            return rm.getRecordingById(id);
        } finally {
            rm.close();
        }
    }

    private List<RecordingEntry> savedRows() {
        RecordingsManager rm = new RecordingsManager(app);
        rm.openReadable();
        try {
            return rm.getSavedRecordings();
        } finally {
            rm.close();
        }
    }

    /** Recordings in the store: audio files (Dropbox) or stored files with an .amr title (Drive). */
    private List<String> cloudFiles() throws Exception {
        List<String> found = new ArrayList<String>();
        File dropbox = new File(store, "dropbox");
        File drive = new File(store, "drive");
        if (dropbox.exists()) {
            // Collects every file under the dropbox folder as a path relative to it.
            for (File f : Files.walk(dropbox.toPath()).map(p -> p.toFile()).toArray(File[]::new)) {
                if (f.isFile()) found.add(f.getPath().substring(dropbox.getPath().length()));
            }
        }
        File[] stored = drive.listFiles();
        // listFiles returns null when the drive folder does not exist; the loop then adds nothing.
        for (int i = 0; stored != null && i < stored.length; i++) {
            // Only metadata files whose title is the recording's file name count as recordings on
            // Drive.
            if (stored[i].getName().endsWith(".properties")
                    && new String(Files.readAllBytes(stored[i].toPath())).contains("title=call_5551234_in.amr")) {
                found.add(stored[i].getName());
            }
        }
        return found;
    }

    // --- plumbing ---

    private void wifi(boolean on) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Wi-Fi is connected or disconnected. Mobile data is absent while Wi-Fi is on and
        // connected while it is off, so turning Wi-Fi off still leaves a network.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, on ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to 5 s for work on the app's own threads, idling the main looper. */
    private static <T> T waitFor(Callable<T> done) {
        try {
            // 100 rounds of 50 ms give 5 s. The looper is idled before each check, and the first
            // non-null result is returned.
            for (int i = 0; i < 100; i++) {
                idle();
                T result = done.call();
                if (result != null) return result;
                Thread.sleep(50);
            }
        } catch (Exception e) {
            // An exception from the check fails the test at once.
            throw new AssertionError(e);
        }
        fail("timed out");
        // fail throws, so this return is never reached; Java only requires the method to end with
        // a value.
        return null;
    }
}
