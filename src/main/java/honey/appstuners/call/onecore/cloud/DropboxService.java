/*
 * Implements cloud storage of call recordings on Dropbox, keeping login credentials in the default
 * shared preferences. init must run first, because it builds the session that every other call
 * uses. The login flow is startLogin and then finishLogin, which reads the token from
 * AuthActivity.result and saves it for the next init. upload sends the audio file and records its
 * server path, and update writes the codec's metadata into the metadata directory. listRecordings
 * decodes that directory back into entries, download fetches a file and may update the local
 * store, and delete removes the file, its metadata and then an emptied parent directory.
 */
package honey.appstuners.call.onecore.cloud;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.android.AuthActivity;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

import honey.appstuners.call.onecore.RecordingEntry;
import honey.appstuners.call.onecore.RecordingsManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.simple.parser.ParseException;

/**
 * Cloud storage for Dropbox
 */
final class DropboxService implements CloudStorage {
    /**
     * The Dropbox API, with its session, that is used for all the calls
     */
    private DropboxAPI<AndroidAuthSession> dropboxApi;
    /**
     * The metadata encoder/decoder we're going to use for serialization and de-serialization
     */
    private RecordingCodec codec;
    /**
     * Our context
     */
    private Context context;
    /**
     * The local store of recordings, updated after a download
     */
    private RecordingsManager store;
    /**
     * Preferences for our app, to be used to store credentials if used
     */
    private SharedPreferences prefs;
    /**
     * Log tag for most messages in this class; a few calls log under the literal tags "INFO",
     * "DbAuthLog" and "AutoCallRecorderLog" instead.
     */
    private static final String TAG = "DropboxService";

    /**
     * Creates a new Dropbox service interface.
     *
     * @param context Context of the calling activity/service
     */
    public DropboxService(Context context) {
        // Only local helpers are set up here; dropboxApi stays null until init is called.
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        codec = new RecordingCodec();
        store = new RecordingsManager(context);
    }

    @Override
    public final ArrayList<RecordingEntry> listRecordings() throws CloudException {
        // Lists the metadata directory with its children, then downloads and decodes each child
        // into one RecordingEntry, keeping the listing order. An empty directory gives an empty
        // list, and any failure aborts the whole listing so no partial list is returned.
        ArrayList<RecordingEntry> recordings = new ArrayList<RecordingEntry>();
        try {
            Log.d(TAG, "Reading metadata directory");
            DropboxAPI.Entry dir
                    = dropboxApi.metadata(RecordingEntry.getMetadataDirectory(), 0, null, true, null);
            int recordingsCount = dir.contents.size();
            int i = 0;
            for (DropboxAPI.Entry entry : dir.contents) {
                String metadataEntryPath = entry.path;
                // Counted before logging, so with three files the log reads 1/3, 2/3, 3/3.
                i++;
                Log.d(TAG, String.format("Reading file %s (%d/%d)",
                        metadataEntryPath, i, recordingsCount));
                InputStream metadataEntryStream = dropboxApi.getFileStream(metadataEntryPath, null);
                // The codec gets the metadata file's path under "metapath", the listed value
                // under "size" and the recordings folder under "basedir", next to the stream.
                HashMap<String, Object> metaFields = new HashMap<String, Object>();
                metaFields.put("metapath", metadataEntryPath);
                metaFields.put("size", entry.bytes);
                metaFields.put("basedir", prefs.getString("recording_path", "/sdcard/CallRecordings"));
                RecordingEntry recording;
                try {
                    recording = codec.readRecording(metadataEntryStream, metaFields);
                } finally {
                    // Runs even when decoding throws; a close failure is only logged so it cannot
                    // hide the decode result or exception.
                    try {
                        metadataEntryStream.close();
                    } catch (IOException e) {
                        Log.e(TAG, "Failed to close file input stream");
                    }
                }
                // Added only after a successful decode, since a codec exception skips this line
                // and leaves the loop.
                recordings.add(recording);
            }
        } catch (DropboxException e) {
            // Every checked failure is logged and wrapped, so callers only handle CloudException.
            Log.e(TAG, "DropboxException", e);
            throw new CloudException(e);
        } catch (IOException e) {
            Log.e(TAG, "IOException", e);
            throw new CloudException(e);
        } catch (ParseException e) {
            Log.e(TAG, "ParseException", e);
            throw new CloudException(e);
        } catch (JSONException e) {
            Log.e(TAG, "JSONException", e);
            throw new CloudException(e);
        }
        Log.d(TAG, "list() Done");
        return recordings;
    }

    @Override
    public final void delete(RecordingEntry recording) throws CloudException {
        /* Delete the recording */
        try {
            // Deletion runs in a fixed order: recording file, metadata file, then the parent
            // directory. A server 404 counts as already deleted and the next step still runs. Any
            // other error code, or a DropboxException that is not a server exception (caught as
            // ClassCastException), becomes a CloudException and skips the later steps.
            dropboxApi.delete(recording.getLocation());
        } catch (DropboxException e) {
            try {
                int errorCode = ((DropboxServerException) e).error;
                if (errorCode == 404) {
                    Log.i("INFO", "Already deleted.");
                } else {
                    throw new CloudException(e);
                }
            } catch (ClassCastException cce) {
                throw new CloudException(e);
            }
        }
        /* Delete the metadata */
        try {
            dropboxApi.delete(recording.getKey());
        } catch (DropboxException e) {
            try {
                int errorCode = ((DropboxServerException) e).error;
                if (errorCode == 404) {
                    Log.i("INFO", "Already deleted.");
                } else {
                    throw new CloudException(e);
                }
            } catch (ClassCastException cce) {
                throw new CloudException(e);
            }
        }
        /* Delete the parent directory if it's empty */
        try {
            // The directory is listed again only after both files are gone, so it is deleted only
            // once nothing is left in it; a 404 here means the directory itself is already gone.
            String dirPath = recording.getDirectory();
            DropboxAPI.Entry dir =
                    dropboxApi.metadata(dirPath, 0, null, true, null);
            if (dir.contents == null || dir.contents.isEmpty()) {
                dropboxApi.delete(dirPath);
            }
        } catch (DropboxException e) {
            try {
                int errorCode = ((DropboxServerException) e).error;
                if (errorCode == 404) {
                    Log.i("INFO", "Already deleted.");
                } else {
                    throw new CloudException(e);
                }
            } catch (ClassCastException cce) {
                throw new CloudException(e);
            }
        }
    }

    /**
     * Must run before any method that uses dropboxApi. Stored credentials are reapplied to the
     * new session only when isAuthenticated finds both values non-empty.
     */
    @Override
    public final void init() {
        /*
         * Setup the dropbox instance
         */
        AppKeyPair appKeyPair = new AppKeyPair("YOUR_APP_KEY", "YOUR_APP_SECRET");
        // APP_FOLDER access makes every path in this class relative to the app's own Dropbox
        // folder. Each call builds a fresh session and replaces dropboxApi, dropping any token set
        // on the previous one.
        AndroidAuthSession session = new AndroidAuthSession(appKeyPair, Session.AccessType.APP_FOLDER);
        dropboxApi = new DropboxAPI<AndroidAuthSession>(session);
        /* Retrieve the token if already authed */
        if (isAuthenticated()) {
            AndroidAuthSession as = dropboxApi.getSession();
            String key;
            String secret;
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            key = prefs.getString("dropbox_auth_key", "");
            secret = prefs.getString("dropbox_auth_secret", "");
            AccessTokenPair tokens;
            if(!key.equals("") && !secret.equals(""))
                tokens = new AccessTokenPair(key, secret);
            else
                tokens = null;
            as.setAccessTokenPair(tokens);
        }
    }

    @Override
    public final boolean isAuthenticated() {
        // Reads the preferences again on each call, so a saveCredentials or reset takes effect at
        // once. Only checks that both stored values are non-empty; it does not check them with the
        // server.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String key = prefs.getString("dropbox_auth_key", "");
        String secret = prefs.getString("dropbox_auth_secret", "");
        return !key.equals("") && !secret.equals("");
    }

    @Override
    public final void startLogin() {
        // Launches the Dropbox authentication activity; its outcome arrives later in
        // AuthActivity.result, which finishLogin reads.
        AndroidAuthSession session = dropboxApi.getSession();
        session.startAuthentication(context);
    }

    private void saveCredentials(String key, String secret) {
        // commit writes synchronously, so a following isAuthenticated or init sees the new values.
        // Saving two empty strings is how reset logs out.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("dropbox_auth_key", key);
        editor.putString("dropbox_auth_secret", secret);
        editor.commit();
    }

    @Override
    public final boolean finishLogin() {
        dropboxApi.getSession();
        Intent result = AuthActivity.result;
        // True only when a result intent exists and carries a non-empty ACCESS_TOKEN,
        // ACCESS_SECRET and UID; otherwise finishLogin returns false without touching the session.
        boolean noSetupNeeded =
                result != null && result.getStringExtra("ACCESS_TOKEN") != null
                        && !result.getStringExtra("ACCESS_TOKEN").equals("")
                        && result.getStringExtra("ACCESS_SECRET") != null
                        && !result.getStringExtra("ACCESS_SECRET").equals("")
                        && result.getStringExtra("UID") != null
                        && !result.getStringExtra("UID").equals("");
        if (noSetupNeeded) {
            try {
                AndroidAuthSession as = dropboxApi.getSession();
                Intent result2 = AuthActivity.result;
                if (result2 == null) {
                    throw new IllegalStateException();
                }
                String stringKey = result2.getStringExtra("ACCESS_TOKEN");
                if (stringKey == null || stringKey.length() == 0) {
                    throw new IllegalArgumentException("Invalid result intent passed in. Missing access token.");
                }
                String stringSecret = result2.getStringExtra("ACCESS_SECRET");
                if (stringSecret == null || stringSecret.length() == 0) {
                    throw new IllegalArgumentException("Invalid result intent passed in. Missing access secret.");
                }

                String uid = result2.getStringExtra("UID");
                if (uid == null || uid.length() == 0) {
                    throw new IllegalArgumentException("Invalid result intent passed in. Missing uid.");
                }

                // A token of exactly "oauth2:" marks an OAuth2 result, where the secret extra
                // holds the access token; any other value is used as the key of a key/secret pair.
                if (stringKey.equals("oauth2:")) {
                    as.setOAuth2AccessToken(stringSecret);
                } else {
                    as.setAccessTokenPair(new AccessTokenPair(stringKey, stringSecret));
                }
                // The saved values are read back from the session, so the next init reapplies
                // whatever the session holds after the set.
                AccessTokenPair authKeys = dropboxApi.getSession().getAccessTokenPair();
                saveCredentials(authKeys.key, authKeys.secret);
                return true;

            } catch (IllegalStateException e) {
                // Only IllegalStateException is caught and turned into a false result; the
                // IllegalArgumentExceptions above reach the caller.
                Log.i("DbAuthLog", "Error authenticating", e);
            }
        }
        return false;
    }

    @Override
    public final void reset() {
        // Empty credentials make isAuthenticated false. Clearing the static result stops a later
        // finishLogin from reusing an old login; the live session in dropboxApi is left as it is.
        saveCredentials("", "");
        AuthActivity.result = null;
    }

    @Override
    public final void cleanup() {
        /* Noop */
    }

    /* Creates the folder; a 403 from the server (folder already there) is ignored */
    private void createFolder(String folder) throws DropboxException {
        // Error 403 is treated as the folder already existing. Other server errors, and
        // DropboxExceptions that are not server exceptions, go to the caller.
        try {
            dropboxApi.createFolder(String.format(folder));
        } catch (DropboxServerException e) {
            if (e.error != 403) {
                throw e;
            }
        }
    }

    @Override
    public final void upload(RecordingEntry recording, Object arg) throws CloudException {
        FileInputStream inputStream = null;
        try {
            // Streams the local file at getFilePath to the getParentAndFileName path, passing the
            // file length as the upload size. On success the path the server reports becomes the
            // recording's location, which download and delete use later.
            File localFile = new File(recording.getFilePath());
            inputStream = new FileInputStream(localFile);
            String recordingFile = recording.getParentAndFileName();
            DropboxAPI.Entry response =
                    dropboxApi.putFile(String.format("%s", recordingFile), inputStream, localFile.length(), null, null);
            recording.setLocation(response.path);
        } catch (DropboxException e) {
            throw new CloudException(e);
        } catch (FileNotFoundException e) {
            throw new CloudException(e);
        } finally {
            try {
                // The stream is null when opening the local file failed; a close error is only
                // logged.
                if (inputStream != null) inputStream.close();
            } catch (IOException e) {
                Log.e(TAG, "Failed to close file input stream");
            }
        }

    }

    @Override
    public final void update(RecordingEntry recording) throws CloudException {
        try {
            // Order matters: the metadata directory is made sure to exist, the codec serializes
            // the entry into memory, and the bytes are uploaded. The codec's return value is
            // passed as the upload length. putFileOverwrite makes a repeated update replace the
            // earlier metadata file. Every exception, runtime ones included, is wrapped in
            // CloudException, and none of the state changes run on failure.
            createFolder(String.format(RecordingEntry.getMetadataDirectory()));
            /* Write the metadata to a buffer */
            ByteArrayOutputStream pipeOut = new ByteArrayOutputStream();
            int mwn = codec.writeRecording(recording, pipeOut);
            // writeRecording has closed it already; the upload reads the buffered bytes.
            pipeOut.close();
            /* Upload the metadata to our metadata directory */
            String metaEntry = recording.getMetadataPath();
            createFolder(String.format(RecordingEntry.getMetadataDirectory()));
            dropboxApi.putFileOverwrite(metaEntry, new ByteArrayInputStream(pipeOut.toByteArray()), mwn, null);
            /* Fill out the metadata */
            recording.setKey(metaEntry);
            File recordingFile = new File(recording.getFilePath());
            // advanceState runs only when the local audio file exists, while reviseState and
            // rollbackState run on every successful update.
            if (recordingFile.exists()) {
                recording.advanceState(true);
            }
            recording.reviseState(true);
            recording.rollbackState(false);
        } catch (DropboxException e) {
            throw new CloudException(e);
        } catch (FileNotFoundException e) {
            throw new CloudException(e);
        } catch (IOException e) {
            throw new CloudException(e);
        } catch (Exception e) {
            throw new CloudException(e);
        }
    }

    @Override
    public final void download(RecordingEntry record, File localFile, boolean updateEntry, ProgressDialog dia)
            throws CloudException, FileNotFoundException {
        // Missing parent directories are created first. The output stream is opened outside the
        // try, so a FileNotFoundException reaches the caller directly and the dialog is not
        // dismissed in that case.
        File parentDir = localFile.getParentFile();
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
        FileOutputStream outputStream = new FileOutputStream(localFile);
        try {
            DownloadProgressListener listener = null;
            // Without a dialog the listener stays null and no progress callbacks are made; with
            // one, each callback sets the dialog's max and progress, cast to int.
            if (dia != null) {
                listener = new DownloadProgressListener(this, dia);
            }
            // getFile writes the downloaded bytes into outputStream; the returned revision is only
            // logged.
            Log.i("AutoCallRecorderLog", "The file's rev is: "
                    + dropboxApi.getFile(record.getLocation(), null, outputStream, listener).getMetadata().rev);
            if (updateEntry) {
                // Only when updateEntry is set: the entry's state is advanced and its cloud fields
                // are written to the local store, which is opened and closed around the single
                // update.
                record.advanceState(true);
                store.openWritable();
                store.updateCloudFields(record);
                store.close();
            }
        } catch (DropboxException e) {
            throw new CloudException(e);
        } finally {
            // The dialog is dismissed whether the download succeeded or failed, and the output
            // stream is then closed.
            if (dia != null) {
                dia.dismiss();
            }
            try {
                outputStream.close();
            } catch (IOException e) {
                Log.e(TAG, "Failed to close file output stream");
            }
        }
    }

    @Override
    public final int getServiceType() {
        return 0;
    }

}
