/*
 * Drives the call recorder end to end by broadcasting phone-state intents as the phone would.
 * ring() sends RINGING with a number and builds the service that the receiver asked to start;
 * phoneState() sends OFFHOOK or IDLE; settle() waits for the app's worker threads and drains the
 * main looper after each step. Results are read back from notifications 1234 (the ongoing call)
 * and 1235 (a new recording), from the inbox and saved lists in RecordingsManager, and from the
 * activities and services that were started. setUp resets the static state in AppSettings,
 * RecordingNotificationManager and CallRecorderService so each test begins like a new process. Two
 * shadows simulate a phone that refuses the voice-call audio source and a home screen that hosts
 * widgets.
 */
package honey.appstuners.call.onecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import honey.appstuners.call.one.R;
import honey.appstuners.call.one.widget.CallRecorderWidgetProvider;
import honey.appstuners.call.onepro.ProRecorderService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Jobs 2-7: calls as the phone reports them, recorded by one.CallRecorderService; 26: the widget;
 * 27: boot; 29: stored contact names.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {

    /** The phone's contacts: Bob (id 7, 555-0000), Alice (id 8, 5551234) and Carol (id 9, 5552222). */
    private static final Object[][] CONTACTS = {{7L, "Bob", "555-0000"}, {8L, "Alice", "5551234"}, {9L, "Carol", "5552222"}};

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the process-wide state a new process starts with
        ReflectionHelpers.setStaticField(RecordingNotificationManager.class, "instance", null);
        // Each named static is set to null by reflection. ReflectionHelpers.setStaticField throws
        // if a name no longer exists in AppSettings, so this list must follow any renames there.
        for (String cache : new String[] {"booleanCache", "intCache", "stringCache", "serviceRun", "serviceRunLastState",
                "proServiceWasRunning", "blockRecordingFlag"}) {
            ReflectionHelpers.setStaticField(AppSettings.class, cache, null);
        }
        // recordingActive is set through reflection, while instance and callType are assigned
        // directly below.
        ReflectionHelpers.setStaticField(CallRecorderService.class, "recordingActive", false);
        CallRecorderService.instance = null;
        CallRecorderService.callType = 0;
        AppSettings.callNumber = "";
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Recordings go under the app's cache directory. Because it is a commit, the path is on
        // disk before any service reads it.
        prefs.edit().putString("recording_path", new File(app.getCacheDir(), "CallRecordings").getPath()).commit();
        // Reports external storage as mounted, so storage-state checks let recording go ahead.
        ShadowEnvironment.setExternalStorageState("mounted");
    }

    @Test
    public void incomingCallIsRecorded() throws Exception {
        // ring returns the running service's controller, which each test destroys at the end.
        ServiceController<?> service = ring("5551234");
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        // Going off-hook puts "recording" in the ongoing notification 1234.
        assertEquals(app.getString(R.string.recording), notificationText(1234));
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);

        List<RecordingEntry> inbox = inbox();
        assertEquals(1, inbox.size());
        assertEquals("5551234", inbox.get(0).getPhoneNumber());
        // The file name ends with the direction, IN, and the caller's number, using the AMR
        // extension.
        assertTrue(inbox.get(0).getFilePath().endsWith("_IN_5551234.AMR"));
        // The duration has the form H:MM:SS, and a test call lasts under ten seconds. The duration
        // itself is the failure message, so a mismatch shows the actual value.
        assertTrue(inbox.get(0).getDuration(), inbox.get(0).getDuration().matches("0:00:0\\d"));
        assertEquals(app.getString(R.string.new_call_recorded),
                notification(1235).extras.getString(Notification.EXTRA_TITLE));
        // Hanging up removes the ongoing notification.
        assertNull(notification(1234));
        service.destroy();
    }

    @Test
    public void aRunningProEditionBlocksRecording() throws Exception {
        // Installing the pro package alone is not enough. Its ProRecorderService must also be
        // reported as running before off-hook, and setServices replaces the list from
        // startService, so only the pro service is listed.
        PackageInfo pro = new PackageInfo();
        pro.packageName = "honey.appstuners.callpro";
        pro.firstInstallTime = 1000;
        shadowOf(app.getPackageManager()).installPackage(pro);
        ServiceController<?> service = ring("5551234");
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(pro.packageName, ProRecorderService.class.getName());
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        service.destroy();
        assertEquals(0, inbox().size());
    }

    @Test
    public void outgoingCallIsRecordedAsWav() throws Exception {
        // file_type "2" produces a .wav file, as the assertions below show.
        prefs.edit().putString("file_type", "2").commit();
        Intent dial = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5559876");
        // An outgoing call has no RINGING broadcast. The number comes from NEW_OUTGOING_CALL, and
        // startService picks up the service that the outgoing receiver asked for.
        app.sendBroadcast(dial);
        settle();
        ServiceController<?> service = startService();
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);

        RecordingEntry entry = inbox().get(0);
        // The outgoing direction is stored as type id 1.
        assertEquals(1, entry.getTypeId());
        assertTrue(entry.getFilePath().endsWith("_OUT_5559876.wav"));
        byte[] header = Files.readAllBytes(new File(entry.getFilePath()).toPath());
        // 44 bytes is a bare WAV header with no sample data after it.
        assertEquals(44, header.length);
        assertEquals("RIFF", new String(header, 0, 4));
        assertEquals("WAVEfmt ", new String(header, 8, 8));
        // Byte 4 is the low byte of the RIFF chunk size, which is the file length minus 8: 44 − 8
        // = 36.
        assertEquals(36, header[4]);
        service.destroy();
    }

    @Test
    public void ignoredNumberIsNotRecordedAndAutoSaveNumberIsSaved() throws Exception {
        PhoneContacts.install(CONTACTS);
        RecordingsManager lists = new RecordingsManager(app, 1);
        // Contact 7 (Bob, 555-0000) is ignored and contact 8 (Alice, 5551234) is auto-saved. The
        // lists are closed before the service reads them.
        lists.addIgnoredContact(7);
        lists.addAutosaveContact(8);
        lists.close();

        // The ringing number 5550000 has no dash, yet it matches Bob's "555-0000", so matching is
        // done on the digits.
        ServiceController<?> service = ring("5550000");
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertEquals(app.getString(R.string.not_recording_ignored), notificationText(1234));
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        service.destroy();
        assertEquals(0, inbox().size());
        // An ignored call also produces no "new call recorded" notification.
        assertNull(notification(1235));

        // with immediate_action the details of the saved recording open
        prefs.edit().putBoolean("immediate_action", true).commit();
        service = ring("5551234");
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        service.destroy();
        // An auto-saved call goes to the saved list, not the inbox.
        assertEquals(0, inbox().size());
        RecordingsManager recordings = new RecordingsManager(app);
        recordings.openReadable();
        RecordingEntry saved = recordings.getSavedRecordings().get(0);
        recordings.close();
        assertEquals("5551234", saved.getPhoneNumber());
        // With immediate_action set, the hang-up starts the details screen and passes the saved
        // recording's id as "id".
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(saved.getRecordingId(), details.getIntExtra("id", 0));
        // the count-down screen knows the caller as a list tap does
        RecordingDetailsActivity shown = Robolectric.buildActivity(RecordingDetailsActivity.class, details).setup().get();
        assertTrue(RecordingDetailsTest.rows(shown).contains("Contact card"));
    }

    @Test
    public void manualStartAndStopDuringACall() throws Exception {
        // Bob is on the ignore list, so the call starts unrecorded and only the shake starts the
        // recording.
        PhoneContacts.install(CONTACTS);
        // shake is the pro edition's
        prefs.edit().putBoolean("shake_enable", true).putBoolean("pro_version_flag", true).commit();
        SensorManager sensors = (SensorManager) app.getSystemService(Application.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        RecordingsManager lists = new RecordingsManager(app, 1);
        lists.addIgnoredContact(7);
        lists.close();
        ServiceController<?> service = ring("5550000");
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);

        // shake: three strong moves start the recording
        for (int i = 0; i < 4; i++) {
            // The x values alternate 0, 30, 0, 30, giving three jumps of 30. The 5 ms sleeps keep
            // the events apart in time.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[] {i % 2 * 30, 0, 0}).build());
            Thread.sleep(5);
        }
        settle();
        assertEquals(app.getString(R.string.recording), notificationText(1234));
        // The entry is already in the inbox while the call is still off-hook.
        assertEquals(1, inbox().size());

        // the main screen opened during the call offers to stop; the notification's record action starts again
        Robolectric.buildActivity(honey.appstuners.call.one.TabbedActivity.class).setup();
        // recordButton is a static field on the dialog, set when the main screen shows the dialog
        // during a call.
        assertEquals(app.getString(R.string.manual_recording_stop_record), RecordingOptionsDialog.recordButton.getText());
        // Stopping uses the dialog's button. Resuming inflates the notification's RemoteViews,
        // clicks its record action, and runs the service that the click started by hand, because
        // Robolectric only records the start request.
        stopsAndResumes(service, RecordingOptionsDialog.recordButton::performClick, () -> {
            View shown = notification(1234).contentView.apply(app, new FrameLayout(app));
            shown.findViewById(R.id.recordAction).performClick();
            runUtilsService(shadowOf(app).getNextStartedService());
        });
        // the hang-up closed the dialog
        assertFalse(RecordingOptionsDialog.getInstance().dialog.isShowing());
    }

    @Test
    public void theRecordingDialogGoesWithTheMainScreen() throws Exception {
        ServiceController<?> service = ring("5551234");
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        ActivityController<?> main = Robolectric.buildActivity(honey.appstuners.call.one.TabbedActivity.class).setup();
        // Opening the main screen during an off-hook call shows the recording dialog.
        Dialog dialog = RecordingOptionsDialog.getInstance().dialog;
        assertTrue(dialog.isShowing());
        main.pause().stop().destroy();
        assertFalse(dialog.isShowing());
        // Destroying the main screen dismisses the dialog and clears the static button reference.
        assertNull(RecordingOptionsDialog.recordButton);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        service.destroy();
    }

    @Test
    public void bluetoothStopsAndResumesTheRecording() throws Exception {
        ServiceController<?> service = ring("5551234");
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        // Connecting a Bluetooth device stops the recording and disconnecting it resumes the
        // recording.
        stopsAndResumes(service, () -> app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED)),
                () -> app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)));
    }

    // the recording stops, its part kept; it starts again; the call ends with both parts in the inbox
    private void stopsAndResumes(ServiceController<?> service, Runnable stop, Runnable resume) throws Exception {
        stop.run();
        settle();
        assertEquals(app.getString(R.string.not_recording), notificationText(1234));
        // The part recorded before the stop is already in the inbox with a duration.
        assertTrue(inbox().get(0).getDuration().length() > 0);
        resume.run();
        settle();
        assertEquals(app.getString(R.string.recording), notificationText(1234));
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        service.destroy();
        // Two entries: one for the part before the stop and one for the part after the resume.
        assertEquals(2, inbox().size());
    }

    @Test
    public void changedSettingsReachTheRunningService() throws Exception {
        ServiceController<?> service = ring("5551234");
        prefs.edit().putString("default_mode", "1").commit();
        // The broadcast makes the already-running service pick up default_mode "1", so the call
        // starts as "not recording".
        app.sendBroadcast(new Intent("appstar.callrecorder.custom.intent.DEFAULT.MODE"));
        settle();
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertEquals(app.getString(R.string.not_recording_ignored), notificationText(1234));

        prefs.edit().putBoolean("auto_speaker", true).commit();
        app.sendBroadcast(new Intent("appstar.callrecorder.custom.intent.SPEAKER"));
        // Turns the speaker on, then toggles recording on for this call.
        app.sendBroadcast(new Intent("appstar.callrecorder.custom.intent.START.STOP.RECORDING"));
        settle();
        AudioManager audio = (AudioManager) app.getSystemService(Application.AUDIO_SERVICE);
        assertTrue(audio.isSpeakerphoneOn());
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        service.destroy();
        // Destroying the service turns the speakerphone back off. The one inbox entry comes from
        // the toggled recording.
        assertFalse(audio.isSpeakerphoneOn());
        assertEquals(1, inbox().size());
    }

    @Test
    @Config(shadows = VoiceCallRefused.class)
    public void refusedVoiceCallSourceFallsBackToTheMicrophone() throws Exception {
        ServiceController<?> service = ring("5551234");
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        // When starting with VOICE_CALL throws, the app switches the stored audio source to MIC
        // and marks the voice-call source as disabled.
        assertEquals(String.valueOf(MediaRecorder.AudioSource.MIC), prefs.getString("audio_source", null));
        assertFalse(prefs.getBoolean("audio-source-voice-call-enabled", true));
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        service.destroy();
        // The fallback to MIC still produces a recording.
        assertTrue(inbox().get(0).getDuration().length() > 0);
    }

    @Test
    public void bootRefreshesTheNotificationsWhileTheServiceIsOn() throws Exception {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        // Posts a leftover notification 1235 so the test can see whether the boot handling removes
        // it.
        notifications.notify(1235, new Notification());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle();
        // With recording on, boot starts UtilsService, and running that service clears
        // notification 1235.
        runUtilsService(shadowOf(app).getNextStartedService());
        assertNull(notification(1235));

        AppSettings.setServiceRun(app, false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle();
        // With recording off, boot starts no service at all.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    @Config(shadows = WidgetHost.class)
    public void widgetShowsTheCounts() {
        RecordingsManager recordings = new RecordingsManager(app, 1);
        recordings.saveRecording("call", "a.AMR", "5551234", 0, "Alice");
        recordings.saveRecording("call", "b.AMR", "5551234", 0, "Alice");
        // Two recordings stay in the inbox and one is marked saved, which gives the counts 2 and 1
        // shown below.
        recordings.markSaved(recordings.saveRecording("call", "c.AMR", "5551234", 0, "Alice"));
        recordings.close();
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // Creating the widget triggers the provider, which starts UtilsService. That service is
        // run by hand here, and the WidgetHost shadow delivers its update to this widget id.
        int widget = shadowOf(widgets).createWidget(CallRecorderWidgetProvider.class, R.layout.widget_layout);
        runUtilsService(shadowOf(app).getNextStartedService());

        View view = shadowOf(widgets).getViewFor(widget);
        assertEquals("Inbox\n2", ((TextView) view.findViewById(R.id.widgetInboxText)).getText().toString());
        assertEquals("Saved\n1", ((TextView) view.findViewById(R.id.widgetSavedText)).getText().toString());
        view.findViewById(R.id.widgetTextArea).performClick();
        // Tapping the text area opens the main activity; tapping the search icon opens the search
        // screen.
        assertEquals(AppSettings.mainActivityClass.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        view.findViewById(R.id.widgetSearchIcon).performClick();
        assertEquals(SearchCallsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedNamesFollowTheContacts() throws Exception {
        PhoneContacts.install(CONTACTS);
        RecordingsManager recordings = new RecordingsManager(app, 1);
        recordings.saveRecording("call", "a.AMR", "5551234", 0, "Old name");
        // the main screen's list names its rows (ContactNameUpdater)
        Robolectric.buildActivity(honey.appstuners.call.one.TabbedActivity.class).setup().visible();
        // The main screen replaces "Old name" with the contact's current name.
        awaitNames("{5551234=Alice}");

        // the search screen brings every stored name in line (ContactNameUpdateTask)
        recordings.saveRecording("call", "b.AMR", "5550000", 0, "Robert");
        // A number with no matching contact, stored with an empty name. It is expected to end up
        // named by its own number.
        recordings.saveRecording("call", "c.AMR", "5557777", 1, "");
        // a saved recording, which the inbox's search does not show, with no name yet
        recordings.markSaved(recordings.saveRecording("call", "d.AMR", "5552222", 0, ""));
        recordings.close();
        Robolectric.buildActivity(SearchCallsActivity.class,
                new Intent().putExtra("Option", "search").putExtra("SearchCalledFrom", "inbox")).setup();
        // Bob replaces "Robert", and 5557777 falls back to its number. Keys come out sorted
        // because names() uses a TreeMap.
        awaitNames("{5550000=Bob, 5551234=Alice, 5557777=5557777}");
        // The saved row is only read once the search screen's update thread reports that it has
        // finished.
        PhoneContacts.waitFor(() -> !SearchCallsActivity.getContactsUpdateThreadIsRunningFlag());
        recordings.openReadable();
        assertEquals("Carol", recordings.getSavedRecordings().get(0).getNote());
        recordings.close();
    }

    private void awaitNames(String expected) throws Exception {
        PhoneContacts.waitFor(() -> names().equals(expected));
        // Asserts after waiting, so a wait that gives up still fails with the expected and actual
        // strings.
        assertEquals(expected, names());
    }

    private String names() {
        // One entry per phone number in sorted order; if a number appears on several rows, the
        // note of the last row read wins.
        Map<String, String> names = new TreeMap<>();
        for (RecordingEntry entry : inbox()) names.put(entry.getPhoneNumber(), entry.getNote());
        return names.toString();
    }

    private ServiceController<?> ring(String number) throws Exception {
        Intent ring = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        ring.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        ring.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        app.sendBroadcast(ring);
        // settle lets the receiver's work finish before startService reads the requested start.
        settle();
        return startService();
    }

    // the service the receiver asked for, created as the system does, and listed as running
    private ServiceController<?> startService() {
        Intent started = shadowOf(app).getNextStartedService();
        // The receiver must ask for the CallRecorderService in the one package. startCommand then
        // delivers it with flags 0 and startId 1.
        assertEquals(honey.appstuners.call.one.CallRecorderService.class.getName(), started.getComponent().getClassName());
        ServiceController<?> service = Robolectric.buildService(honey.appstuners.call.one.CallRecorderService.class, started)
                .create().startCommand(0, 1);
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = started.getComponent();
        // Reports the service as running to ActivityManager. This replaces any list set earlier.
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(info));
        return service;
    }

    private void phoneState(String state) throws Exception {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state));
        settle();
    }

    // lets the app's threads (the off-hook delay, the recorder's start) end, then runs the main looper
    private void settle() throws Exception {
        // waited starts true, so the looper is idled at least once. The loop repeats while any
        // watched thread was joined or the looper still has work, because a finished thread may
        // post to the looper and looper work may start new threads. Each join waits at most 5 s.
        boolean waited = true;
        while (waited || !shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).idle();
            waited = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread instanceof IncomingBroadcastThread || thread instanceof AudioSourceChecker) {
                    thread.join(5000);
                    waited = true;
                }
            }
        }
    }

    private void runUtilsService(Intent intent) {
        // Calls onHandleIntent directly, so the work runs synchronously in the test instead of on
        // the service's worker thread.
        Robolectric.buildService(UtilsService.class, intent).create().get().onHandleIntent(intent);
    }

    private List<RecordingEntry> inbox() {
        // A fresh manager for each read sees everything committed up to that point.
        RecordingsManager recordings = new RecordingsManager(app);
        recordings.openReadable();
        ArrayList<RecordingEntry> list = recordings.getInboxRecordings();
        recordings.close();
        return list;
    }

    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private String notificationText(int id) {
        return notification(id).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** A phone on which the voice-call source cannot record. */
    @Implements(MediaRecorder.class)
    public static class VoiceCallRefused extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            // Only the VOICE_CALL source is refused; every other source goes through
            // ShadowMediaRecorder's start.
            if (getAudioSource() == MediaRecorder.AudioSource.VOICE_CALL) throw new IllegalStateException("start failed");
            super.start();
        }
    }

    /** The home screen: a widget provider's update reaches its widgets. */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // A provider-wide update is sent to each widget id of that provider through the per-id
            // overload, which is what the shadow's getViewFor reads.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }
}
