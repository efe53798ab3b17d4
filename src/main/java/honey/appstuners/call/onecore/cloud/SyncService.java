/*
 * Background sync service that runs one pass per start intent on its worker thread. The intent's
 * action extra selects deletion handling, upload of pending recordings, reconciliation of the
 * local database with the cloud list, or all three in that order. A static running flag lets other
 * components see whether a pass is active. Bound clients get message code 2, and a local broadcast
 * goes out, when each pass ends. Local and cloud recording lists are cached lazily and cleared at
 * the start of each pass. Cloud work is skipped when the wifi-only setting is on and wifi isn't
 * connected, except for action 5.
 */
package honey.appstuners.call.onecore.cloud;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import honey.appstuners.call.one.R;
import honey.appstuners.call.onecore.AppSettings;
import honey.appstuners.call.onecore.MobileNetworkWarner;
import honey.appstuners.call.onecore.RecordingEntry;
import honey.appstuners.call.onecore.RecordingsManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SyncService extends IntentService {

    /**
     * Static so isRunning works without an instance. It is set in onStart and onHandleIntent and
     * cleared when a pass ends or the service is destroyed.
     */
    private static boolean running = false;
    private static int notificationId = 1001;

    /**
     * Per-pass caches; null means the next access loads the list again.
     */
    private ArrayList<RecordingEntry> cachedRecordings;
    private ArrayList<RecordingEntry> cachedCloudRecordings;
    /**
     * Set once startForeground runs in a pass, so the notification is built at most once per pass
     * and removed at its end.
     */
    private boolean foregroundShown;
    private int syncAction;

    /**
     * Cleared in onDestroy. A NullPointerException during a pass is rethrown only while this is
     * true.
     */
    private static boolean created = false;

    /**
     * Messengers of clients to notify at the end of a pass; each is removed after one notification
     * attempt.
     */
    List<Messenger> clients;

    private Messenger messenger;

    private RecordingsManager database;
    private CloudStorage cloudService;

    public static boolean isRunning() {
        return running;
    }

    public SyncService() {
        super("SyncService");
        new SyncBinder(this);
        // Messages from bound clients go to ServiceMessageHandler, and onBind hands out this
        // messenger's binder.
        messenger = new Messenger(new ServiceMessageHandler(this));
    }

    /**
     * The provider is resolved once per service instance and may be null when no type is chosen.
     * The cloud steps check for null before using it.
     */
    public void onCreate() {
        super.onCreate();
        created = true;
        running = false;
        foregroundShown = false;
        AppSettings.initDefaults();
        syncAction = 1;
        clients = new ArrayList<Messenger>();
        database = new RecordingsManager(this);
        cloudService = (new CloudServiceFactory(this)).getCloudService();
        if (cloudService != null)
            cloudService.init();
    }

    /**
     * A started pass counts as running from here on, so a client that registers before it begins
     * waits for its end.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        running = true;
        super.onStart(intent, startId);
    }

    /**
     * Goes foreground with a notification that can't be cleared and reopens the main activity.
     * Later calls in the same pass return without doing anything.
     */
    private void showSyncNotification() {
        if (!foregroundShown) {
            Intent intent = new Intent(this, AppSettings.mainActivityClass);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                    intent, 0);
            String syncMsg = getResources().getString(R.string.drop_box_syncing);
            Notification notification = new Notification(R.drawable.ic_sync_notification,
                    syncMsg, System.currentTimeMillis());
            notification.setLatestEventInfo(this, getResources().getString(R.string.call_recorder), syncMsg,
                    contentIntent);
            notification.flags = notification.flags
                    | Notification.FLAG_NO_CLEAR;
            startForeground(notificationId, notification);
            foregroundShown = true;
        }
    }

    /**
     * Handles cloud-tracked rows by state. State 6 drops the row only, 7 deletes from the cloud
     * and then drops the row, and 8 clears the cloud state. Other states are ignored. With
     * skipCloudOps, or with no provider set, state 7 rows wait for a later pass.
     */
    private void processDeletions(boolean skipCloudOps) {
        ArrayList<RecordingEntry> recordings = database.getCloudRecordings();
        for (RecordingEntry rec : recordings) {
            switch (rec.getState()) {
            case 6:
                database.deleteRecording(rec);
                break;
            case 7:
                // Delete from the cloud first, then from the database.
                if (!skipCloudOps && cloudService != null) {
                    showSyncNotification();
                    try {
                        cloudService.delete(rec);
                        // The row is dropped only after the cloud delete succeeds. On failure the
                        // state is left unchanged here, so the row is tried again on a later pass.
                        database.deleteRecording(rec);
                    } catch (CloudException ce) {
                        Log.e("ERROR", "Failed to delete from cloud", ce);
                    }
                }
                break;
            case 8:
                database.resetCloudState(rec);
                break;
            }
        }
        // Cleanup runs even when no row was deleted, as long as cloud work is allowed and the
        // session is authenticated. A cleanup failure is only logged.
        if (!skipCloudOps && cloudService != null && cloudService.isAuthenticated()) {
            try {
                cloudService.cleanup();
            } catch (CloudException ce) {
                Log.e("SyncService", "Cleanup after delete failed", ce);
            }
        }
    }

    /**
     * Synchronized lazy loads keep the cache fields under the service's lock. getCloudRecordings
     * relies on its caller having checked that cloudService isn't null.
     */
    private synchronized ArrayList<RecordingEntry> getLocalRecordings() {
        if (cachedRecordings == null) {
            cachedRecordings = database.getSavedRecordings();
        }
        return cachedRecordings;
    }

    private synchronized ArrayList<RecordingEntry> getCloudRecordings() throws CloudException {
        if (cachedCloudRecordings == null) {
            cachedCloudRecordings = cloudService.listRecordings();
        }
        return cachedCloudRecordings;
    }

    private synchronized void clearLocalCache() {
        cachedRecordings = null;
    }

    private synchronized void clearCloudCache() {
        cachedCloudRecordings = null;
    }

    /**
     * Linear search by RecordingEntry.equals that returns the list's own element, so changes apply
     * to the cached object rather than to rec.
     */
    private static RecordingEntry findMatching(
            RecordingEntry rec, ArrayList<RecordingEntry> collection) {
        for (RecordingEntry r : collection) {
            if (r.equals(rec))
                return r;
        }
        return null;
    }

    /**
     * Merges the cloud list into the database. Cloud entries not found locally are inserted,
     * matched entries whose state differs take the cloud fields, and playable local entries
     * missing from the cloud are deleted.
     */
    private void reconcileFromCloud() throws CloudException {
        if (cloudService == null)
            return;
        showSyncNotification();
        ArrayList<RecordingEntry> recordings = getLocalRecordings();
        ArrayList<RecordingEntry> cloudRecordings = getCloudRecordings();

        for (RecordingEntry cRec : cloudRecordings) {
            RecordingEntry localRec = findMatching(cRec, recordings);
            if (localRec == null) {
                /*
                 * Insert from cloud as it's not in the database.
                 */
                database.insertRecordingFrom(cRec);
                /*
                 * Reset the last contacts check time.
                 */
                synchronized (AppSettings.LOCK) {
                    AppSettings.setLongPref(getBaseContext(),
                            "lastContactsCheckTime", 0L);
                }
            } else {
                /*
                 * Get any updates from the cloud that may be present.
                 */
                if (cRec.getState() != localRec.getState()) {
                    /*
                     * Copy the cloud entry into the local one.
                     */
                    cRec.setRecordingId(localRec.getRecordingId());
                    // The cloud entry has just taken the local row id, so after copyFrom,
                    // updateCloudFields writes the cloud values to the existing row.
                    localRec.reviseState(true);
                    localRec.copyFrom(cRec);
                    /*
                     * Save the changes back to the database.
                     */
                    database.updateCloudFields(localRec);
                }
            }
        }
        /*
         * Check for playable local recordings that are no longer in the cloud.
         */
        for (RecordingEntry rec : recordings) {
            // clearLocalCache only nulls the field, so this loop keeps iterating the list it
            // already holds.
            if (rec.isPlayable() && findMatching(rec, cloudRecordings) == null) {
                /*
                 * Recording is not in the list of cloud recordings, so delete
                 * from local database.
                 */
                database.deleteRecording(rec);
                clearLocalCache();
            }
        }
    }

    /**
     * Handles entries that are saved or converting while the database still has rows in state 3, 4
     * or 5. hasPendingUploads reads the database again for each entry, so uploading stops once no
     * such rows remain. The first CloudException ends the pass.
     */
    private void uploadPending() throws CloudException {
        if (cloudService == null || !hasPendingUploads())
            return;
        /*
         * Get any recordings that are locally saved for processing.
         */
        showSyncNotification();
        ArrayList<RecordingEntry> recordings =  getLocalRecordings();
        for (RecordingEntry rec : recordings) {
            if ((rec.isSaved() || rec.isConverting())
                    && cloudService != null
                    && hasPendingUploads()) {
                showSyncNotification();
                try {
                    /*
                     * Upload to cloud storage provider if not playable locally.
                     */
                    if (!rec.isPlayable()) {
                        Log.d("SyncService", "Uploading...");
                        // A non-playable entry is uploaded and then updated. A playable entry that
                        // is converting is only updated. A playable entry that isn't converting
                        // gets neither step.
                        cloudService.upload(rec, null);
                        database.updateCloudFields(rec);
                    }
                    /*
                     * Update recording status.
                     */
                    if (!rec.isPlayable() || rec.isConverting()) {
                        Log.d("SyncService", "Updating...");
                        cloudService.update(rec);
                        database.updateCloudFields(rec);
                    }
                } catch (CloudException ce) {
                    Log.e("SyncService", "Failed to upload recording:", ce);
                    /*
                     * Abort sync.
                     */
                    throw ce;
                }
            }
        }
    }

    /**
     * Reads saved recordings straight from the database, bypassing the cache, and returns true at
     * the first row in state 3, 4 or 5.
     */
    private boolean hasPendingUploads() {
        ArrayList<RecordingEntry> recordings = database.getSavedRecordings();
        for (RecordingEntry rec : recordings) {
            switch (rec.getState()) {
            case 3:
            case 4:
            case 5:
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Clearing both caches makes each pass start from the current database and cloud list.
        running = true;
        Log.d("SyncService", "Sync is running.");
        clearCloudCache();
        clearLocalCache();
        try {
            // If the database can't be opened, the pass ends at once, but clients are still
            // notified.
            database.openWritable();
        } catch (SQLiteException sqlex) {
            Log.e("Sync Service", "Failed to open database file", sqlex);
            running = false;
            notifySyncFinished();
            return;
        }
        // A missing action extra gives 1, which takes the default branch of deletions followed by
        // uploads.
        syncAction = intent
                .getIntExtra("action", 1);
        /*
         * Do not perform any operations that touch the cloud unless setting
         * allows it.
         */
        boolean skipCloudOps = false;
        MobileNetworkWarner connCheck = new MobileNetworkWarner(this);
        // When skipCloudOps is set, actions 2 and 3 do nothing. Action 4 and the default branch
        // still handle the deletion states that need no cloud call.
        if (AppSettings.isSyncCloudWifiOnly(this) && !connCheck.isWifiConnected()) {
            skipCloudOps = true;
        }
        foregroundShown = false;
        try {
            switch (syncAction) {
            case 4:
                processDeletions(skipCloudOps);
                break;
            case 2:
                /*
                 * Only upload any unsaved recordings.
                 */
                if (!skipCloudOps) {
                    uploadPending();
                }
                break;
            case 3:
                /*
                 * Only do synchronization with the local database and cloud folder.
                 */
                if (!skipCloudOps) {
                    reconcileFromCloud();
                }
                break;
            // Action 5 ignores skipCloudOps and passes false to processDeletions. It catches its
            // own CloudException and SQLiteException, so those never reach the outer handlers.
            case 5:
                Date oldSyncTime = AppSettings.getLastSyncTime(this);
                try {
                    /*
                     * Set last sync time before syncing.
                     */
                    AppSettings.setLastSyncTime(this, new Date());
                    /*
                     * First perform any local deletions.
                     */
                    processDeletions(false);
                    /*
                     * Next upload any new recordings.
                     */
                    uploadPending();
                    reconcileFromCloud();
                } catch (CloudException ce) {
                    Log.e("SyncService", "Sync operation failed", ce);
                    /*
                     * Set last sync time back to old if the sync failed.
                     */
                    AppSettings.setLastSyncTime(this, oldSyncTime);
                } catch (SQLiteException sqle) {
                    Log.e("Sync Service", "Failed to insert to database", sqle);
                    AppSettings.setLastSyncTime(this, oldSyncTime);
                }
                break;
            default:
                /*
                 * First perform any deletions from the cloud if there
                 * are any.
                 */
                processDeletions(skipCloudOps);
                if (!skipCloudOps) {
                    /*
                     * Next upload any new recordings.
                     */
                    uploadPending();
                }
                break;
            }
        } catch (CloudException ce) {
            // Failures from the other actions are only logged, and the finishing steps below still
            // run.
            Log.e("SyncService", "Sync operation failed", ce);
        } catch (SQLiteException sqle) {
            Log.e("Sync Service", "Database operation failed", sqle);
        } catch (NullPointerException npe) {
            /*
             * Ignore this if the service has already been destroyed.
             */
            if (created)
                throw npe;
            else
                return;
        }
        // Shared finishing path: close the database, remove the foreground notification, clear
        // running and notify clients. The NullPointerException return above bypasses all of these
        // steps.
        database.close();
        if (foregroundShown) {
            stopForeground(true);
            foregroundShown = false;
        }
        running = false;
        Log.d("SyncService", "Sync is not running.");
        notifySyncFinished();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    /**
     * Notify any clients and broadcast receivers that sync has finished.
     */
    synchronized void notifySyncFinished() {
        // Sends code 2 to each client in order and removes it whether or not the send succeeded,
        // so the list is empty afterwards. The broadcast reaches only receivers registered with
        // LocalBroadcastManager in this process.
        Message outMsg = null;
        while (clients.size() > 0) {
            try {
                outMsg = Message.obtain(null, 2);
                clients.get(0).send(outMsg);
            } catch (RemoteException re) {
            }
            clients.remove(0);
        }
        /*
         * Broadcast so any other components can be notified.
         */
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        Intent runIntent = new Intent();
        runIntent.setAction("com.appstar.broadcast.sync.finished");
        manager.sendBroadcast(runIntent);
    }

    public void onDestroy() {
        // With created cleared, a NullPointerException from a pass still running after destruction
        // makes it return quietly instead of rethrowing.
        created = false;
        running = false;
        Log.d("SyncService", "Sync is not running.");
        super.onDestroy();
    }

}
