package honey.appstuners.call.onecore.cloud;

import android.app.ProgressDialog;

import honey.appstuners.call.onecore.RecordingEntry;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * Provider-neutral operations used by SyncService and the settings screens. openCloudSettings
 * reads getServiceType as 0 for Dropbox and 1 for Google Drive, matching the factory codes.
 */
public interface CloudStorage {
    void reset();
    /**
     * SyncService calls this once in onCreate, after the factory has built the instance.
     */
    void init();
    void startLogin();
    int getServiceType();
    boolean finishLogin();
    /**
     * Uploads a file to the cloud storage provider.
     * @param rec Object that contains data about the local call
     * recording to upload.
     * @param authContext Context for authentication, may be null.
     * @throws CloudException If an upload error occurs.
     */
    void upload(RecordingEntry rec, Object authContext)
            throws CloudException;

    /**
     * Update information in the recording.
     * @param rec Object that contains cloud storage metadata.
     * @throws CloudException
     */
    void update(RecordingEntry rec) throws CloudException;
    /**
     * List all recordings stored in the cloud.
     * @return List of recordings stored in the user's cloud storage.
     * @throws CloudException
     */
    ArrayList<RecordingEntry> listRecordings() throws CloudException;

    /**
     * Downloads a recording from the cloud to the device.
     * @param rec Object that contains data about the cloud recording
     * to download to the device.
     * @param targetFile The file to save the recording into.
     * @param pd A ProgressDialog to update with progress, or null.
     *
     * @throws CloudException If a download error occurs.
     */
    void download(RecordingEntry rec, File targetFile,
                  boolean updateEntry, ProgressDialog pd)
            throws CloudException, FileNotFoundException;

    /**
     * SyncService drops the local row only after this returns without throwing.
     */
    void delete(RecordingEntry rec) throws CloudException;
    /**
     * Run clean up operations on the cloud storage.
     */
    void cleanup() throws CloudException;
    /**
     * Returns whether the cloud storage session is authenticated.
     * @return True if authenticated.
     */
    boolean isAuthenticated();
}
