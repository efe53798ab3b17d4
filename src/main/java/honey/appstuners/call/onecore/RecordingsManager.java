package honey.appstuners.call.onecore;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import honey.appstuners.call.one.R;
import honey.appstuners.call.onecore.cloud.SyncService;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * Class to handle access to DB and store all required methods
 */
public final class RecordingsManager {

    /**
     * Kept between calls; every query method assumes it is open, and close() only acts when it is.
     */
    private RecordingsDatabaseHelper dbHelper;
    private SQLiteDatabase database;
    private Context context;

    /**
     * Modes for openDatabase(): CLOSED closes any open connection, WRITABLE ensures a writable
     * one, READABLE only opens when nothing is open.
     */
    private static final int CLOSED = 0;
    private static final int WRITABLE = 1;
    private static final int READABLE = 2;

    /**
     * the function closes the database connection
     */
    public final void close() {
        // Only the connection is closed; dbHelper is kept, so openWritable() or openReadable() can
        // reopen later.
        if (isDatabaseOpen()) {
            database.close();
        }
    }

    /**
     * the function opens the database Connection
     */
    public final void openWritable() {
        openDatabase(WRITABLE);
    }

    /**
     * the function opens the read access for the database
     */
    public final void openReadable() {
        openDatabase(READABLE);
    }

    /**
     * the function closes the database connection
     */
    @Override
    public final void finalize() {
        // Runs when the object is collected, so a manager that was never closed still releases its
        // connection.
        close();
    }

    private Resources resources = null;

    public RecordingsManager(Context context) {
        this.setup(context, CLOSED);
    }

    public RecordingsManager(Context context, int access) {
        this.setup(context, access);
    }

    private void setup(Context context, int access) {

        // Kept for preferences, contact lookups, widget updates and starting SyncService.
        this.context = context;

        // refreshWidget() builds its ComponentName, layout and click intents from AppSettings, so
        // those fields must be set before any write refreshes the widget.
        if (AppSettings.widgetProviderClass == null) {
            AppSettings.initDefaults();
        }

        resources = context.getResources();

        // The database version follows the app's versionCode, so each app update that raises it
        // makes the helper run its upgrade path. If the package lookup fails, version stays 0.
        int version = 0;
        try {
            version = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("RecordingsManager", "Failed to init database", e);
        }
        this.dbHelper = new RecordingsDatabaseHelper(context, "recordings.db", null, version);

        openDatabase(access);
    }

    private boolean isDatabaseOpen() {
        return (database != null && database.isOpen());
    }

    /**
     * A READABLE request leaves any open connection as it is, even a writable one. A WRITABLE
     * request replaces a read-only connection.
     */
    private void openDatabase(int access) {
        switch (access) {
            case CLOSED:
                close();
                break;
            case WRITABLE:
                if (!isDatabaseOpen()) {
                    database = dbHelper.getWritableDatabase();
                } else {
                    Boolean readOnly = false;
                    if (isDatabaseOpen()) {
                        readOnly = database.isReadOnly();
                    }
                    // A connection from getReadableDatabase() can be read-only, so it is closed
                    // and reopened for writing.
                    if (readOnly) {
                        close();
                        database = dbHelper.getWritableDatabase();
                    }
                }
                break;
            case READABLE:
                if (!isDatabaseOpen()) {
                    database = dbHelper.getReadableDatabase();
                }
                break;
        }
    }

    /**
     * sqlEscapeString quotes each text value and doubles inner quotes, so O'Neil becomes
     * 'O''Neil'. Status is always inserted as 0, which puts new rows in the inbox. The state
     * argument fills CallType and label fills ContactName.
     */
    private void insertRecording(String name, String filePath, String phoneNumber, long date, int state, String label) {
        name = DatabaseUtils.sqlEscapeString(name);
        filePath = DatabaseUtils.sqlEscapeString(filePath);
        phoneNumber = DatabaseUtils.sqlEscapeString(phoneNumber);
        label = DatabaseUtils.sqlEscapeString(label);
        database.execSQL(String.format("INSERT INTO recordings(Name, FilePath, PhoneNumber, Date, Status,CallType,ContactName)" + " VALUES(%s, %s, %s, %s, 0,%s,%s)", name, filePath, phoneNumber, date, state, label));
    }

    /**
     * Finds the row just inserted by matching all four values among status 0 rows. Returns 0 when
     * nothing matches, and the first row when several do.
     */
    private int findRecordingId(String name, String filePath, String phoneNumber, long date) {
        int Id = 0;
        final Cursor cursor = database.rawQuery(String.format("select Id from recordings where status=0 and Name = %s and FilePath = %s and PhoneNumber = %s and Date = '%s'", DatabaseUtils.sqlEscapeString(name), DatabaseUtils.sqlEscapeString(filePath), DatabaseUtils.sqlEscapeString(phoneNumber), date), null);
        cursor.moveToFirst();
        try {

            if (cursor.getCount() > 0) {
                Id = cursor.getInt(0);
            }

        } catch (Exception e) {
            // Don't care
        }
        cursor.close();
        return Id;
    }

    /**
     * Gets the maximum recording id
     *
     * @return
     */
    public final int getMaxRecordingId() {
        int Id = 0;
        final Cursor cursor = database.rawQuery("select Max(id) from recordings;", null);
        cursor.moveToFirst();
        try {

            if (cursor.getCount() > 0) {
                Id = cursor.getInt(0);
            }

        } catch (Exception e) {
            // Don't care
        }
        cursor.close();
        return Id;
    }

    /**
     * This function is used to save the details of the recordings and it returns the recording ID
     *
     * @param name
     * @param filePath
     * @param phoneNumber
     * @param callType
     * @param label
     * @return Recording ID
     */
    public final int saveRecording(String name, String filePath, String phoneNumber, int callType, String label) {
        long date = (new Date()).getTime();
        insertRecording(name, filePath, phoneNumber, date, callType, label);
        return findRecordingId(name, filePath, phoneNumber, date);
    }

    /**
     * Removes entries from the end of the list. Each removed entry's file and database row are
     * deleted too, not just the list item. A limit of 0 empties the list.
     */
    private void trimToLimit(ArrayList<RecordingEntry> recordingsList, int limit) {
        while (recordingsList.size() > limit) {
            RecordingEntry recordingEntry = recordingsList.get(recordingsList.size() - 1);
            deleteRecording(recordingEntry);
            recordingsList.remove(recordingEntry);
        }
    }

    /**
     * Column indexes must follow the 14-column select list the callers use, Id through
     * ContactName. add(0, …) reverses the cursor order, so a query sorted by Date asc gives a
     * newest-first list. The caller still closes the cursor.
     */
    private ArrayList<RecordingEntry> readRecordings(final Cursor cursor) {
        final ArrayList<RecordingEntry> recordingsList = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String phoneNumber = normalizeNumber(cursor.getString(3));
            RecordingEntry entry = new RecordingEntry(context, cursor.getInt(0), cursor.getString(1), cursor.getString(2), phoneNumber, cursor.getLong(4), cursor.getInt(5), cursor.getInt(6), cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getInt(10), cursor.getString(11), cursor.getString(12));
            entry.setNote(cursor.getString(13));
            recordingsList.add(0, entry);
            cursor.moveToNext();
        }
        return recordingsList;
    }

    /**
     * Retrieves all the recordings which are stored in the cloud
     *
     * @return all the recordings in the cloud
     */
    public final ArrayList<RecordingEntry> getCloudRecordings() {

        // Includes both status 0 and 1 rows whose CloudLocation is 6, 7 or 8, the values
        // updateCloudStatus assigns.
        Cursor cursor = database.rawQuery("select Id, Name, FilePath, PhoneNumber, Date, Status, CallType, Duration, CommentSubject, Comment, CloudLocation, CloudPath, CloudMetaPath, ContactName from recordings where (status=0 or status=1) and  (CloudLocation = 6 or CloudLocation = 7 or CloudLocation = 8) order by Date asc;", null);
        ArrayList<RecordingEntry> recordingsList = readRecordings(cursor);
        cursor.close();
        return recordingsList;
    }

    private String normalizeNumber(String phoneNumber) {
        // An empty number and the localized "unknown" text both become "". phoneNumber must not be
        // null.
        return phoneNumber.equals("") | phoneNumber.equals(resources.getString(R.string.unknown)) ? "" : phoneNumber;
    }

    /**
     * Gets the list of recordings from the Inbox
     *
     * @return
     */
    public final ArrayList<RecordingEntry> getInboxRecordings() {

        // Same status 0 rows as the inbox, minus every CloudLocation that getCloudRecordings
        // returns.
        Cursor cursor = database.rawQuery("select Id, Name, FilePath, PhoneNumber, Date, Status, CallType, Duration, CommentSubject, Comment, CloudLocation, CloudPath, CloudMetaPath, ContactName from recordings where status=0 and  (CloudLocation <> 6 and CloudLocation <> 7 and CloudLocation <> 8) order by Date asc;", null);
        ArrayList<RecordingEntry> recordingsList = readRecordings(cursor);
        cursor.close();

        // Trim list if greater than max limit
        String inboxMaxRecLimitStr = PreferenceManager.getDefaultSharedPreferences(context).getString("inbox_max_rec_limit", "40");
        // The limit is stored as a string preference with a default of "40". A non-numeric value
        // throws NumberFormatException.
        int inboxMaxRecLimit = Integer.parseInt(inboxMaxRecLimitStr);
        // Reading the inbox also deletes the oldest recordings beyond the limit, from disk and
        // from the table. With a limit of 40 and 45 rows, the 5 oldest are removed.
        trimToLimit(recordingsList, inboxMaxRecLimit);

        return recordingsList;
    }

    /**
     * Get the latest recording
     *
     * @return
     */
    public final RecordingEntry getLatestInboxRecording() {

        // Excludes only CloudLocation 6 and 7, so a CloudLocation 8 row can be returned here. At
        // least one matching row must exist, because the cursor is read without a count check.
        Cursor cursor = database.rawQuery("select Id, Name, FilePath, PhoneNumber, Date, Status, CallType, Duration, CommentSubject, Comment, CloudLocation, CloudPath, CloudMetaPath, ContactName from recordings where status=0 and  CloudLocation <> 6 and CloudLocation <> 7 order by Date desc limit 1;", null);
        cursor.moveToFirst();
        String phoneNumber = normalizeNumber(cursor.getString(3));
        RecordingEntry entry = new RecordingEntry(context, cursor.getInt(0), cursor.getString(1), cursor.getString(2), phoneNumber, cursor.getLong(4), cursor.getInt(5), cursor.getInt(6), cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getInt(10), cursor.getString(11), cursor.getString(12));
        entry.setNote(cursor.getString(13));
        cursor.close();
        return entry;
    }

    /**
     * Gets the latest recording
     *
     * @return
     */
    public final RecordingEntry getLatestRecording() {
        RecordingEntry entry = null;
        // Returns null when no row matches.
        Cursor cursor = database.rawQuery("select Id, Name, FilePath, PhoneNumber, Date, Status, CallType, Duration, CommentSubject, Comment, CloudLocation, CloudPath, CloudMetaPath, ContactName from recordings where (status=0 || status=1) and  CloudLocation <> 6 and CloudLocation <> 7 order by Date desc limit 1;", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            String phoneNumber = normalizeNumber(cursor.getString(3));
            entry = new RecordingEntry(context, cursor.getInt(0), cursor.getString(1), cursor.getString(2), phoneNumber, cursor.getLong(4), cursor.getInt(5), cursor.getInt(6), cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getInt(10), cursor.getString(11), cursor.getString(12));
            entry.setNote(cursor.getString(13));
        }
        cursor.close();
        return entry;
    }

    /**
     * Get count of recordings in the inbox
     *
     * @return total number of recordings in Inbox
     */
    public final int countInbox() {
        // Capped at the inbox limit, so the count matches what getInboxRecordings() leaves after
        // trimming. For example, 55 rows with a limit of 40 gives 40.
        Cursor cursor = database.rawQuery("select Id from recordings where status=0 and  CloudLocation <> 6 and CloudLocation <> 7 and CloudLocation <> 8", null);
        String inboxMaxRecLimitStr = PreferenceManager.getDefaultSharedPreferences(context).getString("inbox_max_rec_limit", "40");
        int inboxMaxRecLimit = Integer.parseInt(inboxMaxRecLimitStr);
        int count = Math.min(cursor.getCount(), inboxMaxRecLimit);
        cursor.close();
        return count;
    }

    /**
     * Get Recording from the record ID
     *
     * @param recordingId
     * @return
     */
    public final RecordingEntry getRecordingById(int recordingId) {
        // Returns null when no row has this id.
        Cursor cursor = database.rawQuery("select Id, Name, FilePath, PhoneNumber, Date, Status, CallType, Duration, CommentSubject, Comment, CloudLocation, CloudPath, CloudMetaPath, ContactName from recordings where id=" + recordingId, null);
        cursor.moveToFirst();
        RecordingEntry entry = null;
        if (!cursor.isAfterLast()) {
            String phoneNumber = normalizeNumber(cursor.getString(3));
            entry = new RecordingEntry(context, cursor.getInt(0), cursor.getString(1), cursor.getString(2), phoneNumber, cursor.getLong(4), cursor.getInt(5), cursor.getInt(6), cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getInt(10), cursor.getString(11), cursor.getString(12));
            entry.setNote(cursor.getString(13));
        }
        cursor.close();
        return entry;
    }

    /**
     * this function is used to get the saved recordings from the database
     *
     * @return list of recording entries
     */
    public final ArrayList<RecordingEntry> getSavedRecordings() {
        Cursor cursor = database.rawQuery("select Id, Name, FilePath, PhoneNumber, Date, Status, CallType, Duration, CommentSubject, Comment, CloudLocation, CloudPath, CloudMetaPath, ContactName from recordings where status=1 and  CloudLocation <> 6 and CloudLocation <> 7 order by Date asc", null);
        ArrayList<RecordingEntry> recordingsList = readRecordings(cursor);
        cursor.close();
        return recordingsList;
    }

    /**
     * the function is used to retrieve the recording entries for all phone numbers of the given contact
     *
     * @param context
     * @param contactName
     * @param ignoreCloudRecordings
     * @return
     */
    public final ArrayList<RecordingEntry> getRecordingsForContact(Context context, String contactName, boolean ignoreCloudRecordings) {
        // Builds one equality per number, with hyphens removed. The numbers 555-1234 and 555-9876
        // give " PhoneNumber = '5551234' OR PhoneNumber = '5559876' OR", and the substring below
        // drops the final OR. The contact needs at least one number for the substring to be valid.
        // Status is not filtered, so inbox and saved rows both come back.
        String whereClause = "";

        for (String number : RecordingEntry.lookupNumbers(context, contactName)) {
            whereClause += " PhoneNumber = ";
            whereClause += DatabaseUtils.sqlEscapeString(number.replace("-", ""));
            whereClause += " OR";
        }

        whereClause = whereClause.substring(0, whereClause.length() - 2);

        Cursor cursor = database.rawQuery("select Id, Name, FilePath, PhoneNumber, Date, Status, CallType, Duration, CommentSubject, Comment, CloudLocation, CloudPath, CloudMetaPath, ContactName from recordings where  (" + whereClause + ") and  CloudLocation <> 6 and CloudLocation <> 7 order by Date asc;", null);
        ArrayList<RecordingEntry> recordingsList = readRecordings(cursor);
        cursor.close();
        return recordingsList;
    }

    /**
     * Marking the recording as saved
     *
     * @param recordingId
     */
    public final void markSaved(int recordingId) {
        // Status 1 moves the row from the inbox to the saved list, so the widget counts are
        // refreshed.
        database.execSQL(String.format("UPDATE recordings SET status=1 where id=%s", recordingId));
        refreshWidget();
    }

    /**
     * Update the recording duration in the database
     *
     * @param recordingId
     * @param duration
     */
    public final void updateDuration(int recordingId, String duration) {
        duration = DatabaseUtils.sqlEscapeString(duration);
        // Duration is stored as a quoted text value.
        database.execSQL(String.format("UPDATE recordings SET Duration=" + duration + " where id=%s", recordingId));
    }

    /**
     * Mark a recording as saved from the recording entry object
     *
     * @param entry
     */
    public final void markRecordingSaved(RecordingEntry entry) {
        markSaved(entry.getRecordingId());
    }

    /**
     * Delete a recording from the DB and the filesystem
     *
     * @param entry
     */
    public final void deleteRecording(RecordingEntry entry) {
        // The file delete result is ignored, and the row is removed whether or not the file
        // existed.
        File file = new File(entry.getFilePath());
        file.delete();
        RecordingsManager.cleanupFolder(file);

        database.execSQL(String.format("DELETE FROM recordings WHERE id=%s", entry.getRecordingId()));
        refreshWidget();
    }

    /**
     * Delete the local file and reset the cloud state
     *
     * @param entry
     */
    public final void resetCloudState(RecordingEntry entry) {
        File file = new File(entry.getFilePath());
        file.delete();
        RecordingsManager.cleanupFolder(file);

        // Only states 2, 5 and 8 change the stored location, 2 and 8 to 1 and 5 to 4. Any other
        // state only loses its local file.
        switch (entry.getState()) {
            case 2:
            case 8:
                entry.setState(1);
                updateCloudLocation(entry.getRecordingId(), 1);
                break;

            case 5:
                entry.setState(4);
                updateCloudLocation(entry.getRecordingId(), 4);
                break;
        }

        refreshWidget();
    }

    /**
     * Refresh the recording widget
     */
    public final void refreshWidget() {
        // The inbox figure is capped at the limit. The saved figure counts every status 1 row
        // outside CloudLocation 6 and 7.
        int inboxCount = countInbox();

        Cursor cursor = database.rawQuery("select Id from recordings where status=1 and  CloudLocation <> 6 and CloudLocation <> 7", null);
        int savedCount = cursor.getCount();
        cursor.close();
        ComponentName thisWidget = new ComponentName(context, AppSettings.widgetProviderClass);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);

        RemoteViews views = new RemoteViews(context.getPackageName(), AppSettings.widgetLayout);
        views.setTextViewText(R.id.widgetInboxText, String.format(resources.getString(R.string.inbox) + "\n%s", inboxCount));
        views.setTextViewText(R.id.widgetSavedText, String.format(resources.getString(R.string.saved) + "\n%s", savedCount));
        Intent intent = new Intent(context, AppSettings.mainActivityClass);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        intent = new Intent(context, AppSettings.mainActivityClass);
        pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        // This intent targets a different activity, so its PendingIntent stays separate from the
        // main one even with the same request code 0.
        intent = new Intent(context, SearchCallsActivity.class);
        intent.putExtra("SearchCalledFrom", "inbox");
        PendingIntent pSearchIntent = PendingIntent.getActivity(context, 0, intent, 0);
        views.setOnClickPendingIntent(R.id.widgetSearchIcon, pSearchIntent);

        views.setOnClickPendingIntent(R.id.widgetIcon, pendingIntent);
        views.setOnClickPendingIntent(R.id.widgetTextArea, pendingIntent);
        manager.updateAppWidget(thisWidget, views);

    }

    /**
     * Cleanup the recording folder if its empty
     *
     * @param file
     */
    private static void cleanupFolder(File file) {
        // A folder holding only .nomedia has that file removed first, so the folder can be
        // deleted. File.delete() only removes an empty directory, so a folder that still holds
        // recordings is kept.
        if (file.getParent() != null) {
            File folder = new File(file.getParent());
            if (folder.isDirectory() && folder.list() != null) {
                if (folder.list().length == 1 && folder.list()[0].equals(".nomedia")) {
                    (new File(folder.getPath() + "/.nomedia")).delete();
                }
            }
            if (folder.isDirectory() && (folder.list() != null && folder.list().length <= 0)) {
                folder.delete();
            }
        }
    }

    /**
     * Remove the saved recordings from DB and the file system
     */
    public final void purgeSavedRecordings() {
        // Only saved recordings at 1, 4 or 7 lose their files, the same values whose rows the
        // final DELETE drops. Files at other values stay on disk.
        // Saved rows at 7 are left out of the saved list, so they are added from the cloud list.
        ArrayList<RecordingEntry> recordings = getSavedRecordings();
        for (RecordingEntry recording : getCloudRecordings()) {
            if (recording.isInSavedList()) recordings.add(recording);
        }
        for (RecordingEntry recording : recordings) {
            boolean isDeletable;
            switch (recording.getState()) {
                case 1:
                case 4:
                case 7:
                    isDeletable = true;
                    break;

                default:
                    isDeletable = false;
                    break;

            }
            if (isDeletable) {
                File file = new File(recording.getFilePath());
                file.delete();
                RecordingsManager.cleanupFolder(file);
            }
        }

        // Rows at 2, 5 or 3 are reset to 0 with cloud paths cleared. They stay in the table
        // because 0 is not among the deleted values.
        database.execSQL(String.format("UPDATE recordings SET cloudlocation=%d,CloudPath='',CloudMetaPath='' WHERE status=1 AND (cloudlocation=%d OR cloudlocation=%d OR cloudlocation=%d)", 0, 2, 5, 3));

        // Saved rows at 8 become 6, which the DELETE below does not remove. They leave the saved
        // list because every saved query excludes 6.
        database.execSQL(String.format("UPDATE recordings SET cloudlocation=%d,CloudPath='',CloudMetaPath='' WHERE status=1 AND cloudlocation=%d", 6, 8));

        database.execSQL(String.format("DELETE FROM recordings WHERE status=1 AND (cloudlocation=%d OR cloudlocation=%d OR cloudlocation=%d)", 1, 7, 4));

        refreshWidget();
    }

    /**
     * this function deals with the comments on the call recording Entry
     *
     * @param recordingId
     * @param commentSubj
     * @param comment
     */
    final void saveComments(int recordingId, String commentSubj, String comment) {
        writeComments(recordingId, commentSubj, comment);
    }

    /**
     * Will write comments to the database
     *
     * @param recordingId
     * @param commentSubj
     * @param comment
     */

    private void writeComments(int recordingId, String commentSubj, String comment) {
        // Failures are logged and swallowed, so callers get no signal that the comment was not
        // stored.
        commentSubj = DatabaseUtils.sqlEscapeString(commentSubj);
        comment = DatabaseUtils.sqlEscapeString(comment);
        try {
            database.execSQL(String.format("UPDATE recordings SET CommentSubject=%s,Comment = %s WHERE ID=%s;", commentSubj, comment, recordingId));
        } catch (Exception e) {
            Log.e("RecordingsManager", "Failed to update comments", e);
        }
    }

    /**
     * Gets the comment subject for the recording id
     *
     * @param recordingId
     * @return
     */
    public final String getCommentSubject(int recordingId) {
        Cursor c = database.rawQuery(String.format("SELECT CommentSubject FROM recordings WHERE Id=%s;", recordingId), null);
        c.moveToFirst();
        String comment = "";
        if (!c.isAfterLast()) {
            comment = c.getString(0);
        }
        c.close();
        return comment;
    }

    /**
     * gets the comments for the recording ID
     *
     * @param recordingId
     * @return
     */
    public final String getComment(int recordingId) {
        Cursor c = database.rawQuery(String.format("SELECT Comment FROM recordings WHERE Id=%s;", recordingId), null);
        c.moveToFirst();
        String comment = "";
        if (!c.isAfterLast()) {
            comment = c.getString(0);
        }
        c.close();
        return comment;
    }

    // Code associated with Contacts table

    /**
     * Gets the contact records to record from the record list
     *
     * @return the list of all contact entries from the record list
     */
    public final ArrayList<ContactListEntry> getRecordContacts() {
        Cursor cursor = database.rawQuery("select contact_id from contacts_to_record", null);
        return readContacts(cursor);
    }

    /**
     * Gets the contacts to ignore from the ignore list
     *
     * @return list of Contact entries in the ignore list
     */
    public final ArrayList<ContactListEntry> getIgnoredContacts() {
        Cursor cursor = database.rawQuery("select contact_id from contacts_to_ignore", null);
        return readContacts(cursor);
    }

    /**
     * Gets the list of contacts to auto save
     *
     * @return list of contacts in the auto save list
     */
    public final ArrayList<ContactListEntry> getAutosaveContacts() {
        Cursor cursor = database.rawQuery("select contact_id from contacts_to_autosave", null);
        return readContacts(cursor);
    }

    /**
     * Unlike readRecordings(), this closes the cursor itself. add(0, …) reverses table order, and
     * each row costs one display-name lookup.
     */
    private ArrayList<ContactListEntry> readContacts(final Cursor cursor) {
        ArrayList<ContactListEntry> contactsList = new ArrayList<>();

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            long contactId = cursor.getLong(0);
            String name = RecordingEntry.lookupDisplayName(context, contactId);
            contactsList.add(0, new ContactListEntry(contactId, name));
            cursor.moveToNext();
        }
        cursor.close();
        return contactsList;
    }

    /**
     * gets the boolean value of the given contact Id to ignore the contact Id from the ignore list
     *
     * @param contactId
     * @return
     */
    public final boolean isIgnored(long contactId) {
        // Scans the whole table in Java instead of filtering in SQL. It returns on the first
        // matching id.
        boolean contains = false;
        Cursor cursor = database.rawQuery("select contact_id from contacts_to_ignore", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            if (contactId == cursor.getLong(0)) {
                contains = true;
                cursor.close();
                break;
            }
            cursor.moveToNext();
        }
        cursor.close();
        return contains;
    }

    /**
     * gets the boolean value of the given contact Id to Record the contact Id from the recorded list
     *
     * @param contactId
     * @return
     */
    public final boolean isRecorded(long contactId) {
        boolean contains = false;
        Cursor cursor = database.rawQuery("select contact_id from contacts_to_record", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            if (contactId == cursor.getLong(0)) {
                contains = true;
                cursor.close();
                break;
            }
            cursor.moveToNext();
        }
        cursor.close();
        return contains;
    }

    /**
     * gets the boolean value of the given contact Id to auto save contact
     *
     * @param contactId
     * @return boolean value if the given Id is saved or not
     */
    public final boolean isAutosaved(long contactId) {
        boolean contains = false;
        Cursor cursor = database.rawQuery("select contact_id from contacts_to_autosave", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            if (contactId == cursor.getLong(0)) {
                contains = true;
                cursor.close();
                break;
            }
            cursor.moveToNext();
        }
        cursor.close();
        return contains;
    }

    /**
     * adds the contact to the record list
     *
     * @param contactId
     */
    public final void addRecordContact(long contactId) {
        // No existing row is checked here, so adding the same id twice relies on the table
        // definition.
        database.execSQL(String.format("INSERT INTO contacts_to_record(contact_id) VALUES(%s)", contactId));
    }

    /**
     * Adds the contact to the ignore list
     *
     * @param contactId
     */
    public final void addIgnoredContact(long contactId) {
        database.execSQL(String.format("INSERT INTO contacts_to_ignore(contact_id) VALUES(%s)", contactId));
    }

    /**
     * Adds the contact to the autosave list
     *
     * @param contactId
     */
    public final void addAutosaveContact(long contactId) {
        database.execSQL(String.format("INSERT INTO contacts_to_autosave(contact_id) VALUES(%s)", contactId));
    }

    /**
     * Remove the contact from the record list
     *
     * @param contactId
     */
    public final void removeRecordContact(long contactId) {
        // Removes every row holding this id, including duplicates.
        database.execSQL(String.format("DELETE FROM contacts_to_record WHERE contact_id=%s", contactId));
    }

    /**
     * Remove the contact from the ignore list
     *
     * @param contactId
     */
    public final void removeIgnoredContact(long contactId) {
        database.execSQL(String.format("DELETE FROM contacts_to_ignore WHERE contact_id=%s", contactId));
    }

    /**
     * Remove the contact from the auto save list
     *
     * @param contactId
     */
    public final void removeAutosaveContact(long contactId) {
        database.execSQL(String.format("DELETE FROM contacts_to_autosave WHERE contact_id=%s", contactId));
    }

    // Code associated with cloud support

    private void updateCloudInfo(int recordingId, int location, String path, String auth) {
        // location goes to CloudLocation, path to CloudPath and auth to CloudMetaPath. Errors are
        // logged, not thrown.
        try {
            database.execSQL(String.format("UPDATE recordings SET CloudLocation=%s, CloudPath=%s, CloudMetaPath=%s WHERE ID=%s;", location, DatabaseUtils.sqlEscapeString(path), DatabaseUtils.sqlEscapeString(auth), recordingId));
        } catch (Exception e) {
            Log.e("RecordingsManager", "Failed to update cloud", e);
        }
    }

    public final void updateCloudFields(RecordingEntry entry) {
        try {
            // getState() fills CloudLocation, getLocation() fills CloudPath and getKey() fills
            // CloudMetaPath, the same mapping insertRecordingFrom() and the cloud status methods
            // use.
            database.execSQL(String.format("UPDATE recordings SET CloudLocation=%s, CloudPath=%s, CloudMetaPath=%s WHERE ID=%s;", entry.getState(), DatabaseUtils.sqlEscapeString(entry.getLocation()), DatabaseUtils.sqlEscapeString(entry.getKey()), entry.getRecordingId()));
        } catch (Exception e) {
            Log.e("RecordingsManager", "Failed to update cloud", e);
        }
    }

    public final void updateCloudLocation(int recordingId, int location) {
        try {
            database.execSQL(String.format("UPDATE recordings SET CloudLocation=%s WHERE ID=%s;", location, recordingId));
        } catch (Exception e) {
            Log.e("RecordingsManager", "Failed to update cloud location", e);
        }
    }

    /**
     * Get the cloud location using the recording Id
     *
     * @param recordingId
     * @return cloud location from the ID
     */
    public final int getCloudLocation(int recordingId) {
        // Returns -1 when no row has this id.
        int location = -1;
        Cursor cursor = database.rawQuery("select cloudlocation from recordings where id=" + recordingId, null);
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            location = cursor.getInt(0);
        }
        cursor.close();
        return location;
    }

    // sync related methods

    /**
     * Request to push data to the cloud
     */
    public final void requestCloudPush() {
        Intent intent = new Intent(context, SyncService.class);
        // The value 4 is what this class sends in the action extra for a push request.
        intent.putExtra("action", 4);
        context.startService(intent);
    }

    /**
     * Request pull data from the cloud
     */
    public final void requestCloudPull() {
        Intent intent = new Intent(context, SyncService.class);
        // The value 2 is what this class sends in the action extra for a pull request.
        intent.putExtra("action", 2);
        context.startService(intent);
    }

    /**
     * Update the mark as cloud pending
     *
     * @param entry
     */
    public final void markCloudPending(RecordingEntry entry) {
        // The entry is changed first, so the row is written from its updated fields.
        entry.setState(3);
        updateCloudInfo(entry.getRecordingId(), entry.getState(), entry.getLocation(), entry.getKey());
    }

    /**
     * Update the recording entry's cloud status
     *
     * @param entry
     * @param uploaded
     * @param pending
     */
    public final void updateCloudStatus(RecordingEntry entry, boolean uploaded, boolean pending) {
        // Playable entries become 7 when uploaded, or 8 when only pending. Non-playable pending
        // entries become 6. With neither flag set, the entry is unchanged but still written back.
        if (entry.isPlayable()) {
            if (uploaded) {
                entry.setState(7);
            } else if (pending) {
                entry.setState(8);
            }
        } else if (pending) {
            entry.setState(6);
        }

        updateCloudInfo(entry.getRecordingId(), entry.getState(), entry.getLocation(), entry.getKey());

    }

    /**
     * Insert new recording as saved
     *
     * @param entry Insert the recording into the Db
     */
    public final void insertRecordingFrom(RecordingEntry entry) {
        // The display name fills both Name and ContactName. The lookup must run before
        // markSaved(), because findRecordingId() only matches status 0 rows. If it finds nothing,
        // the later updates target id 0.
        insertRecording(entry.getDisplayName(), entry.getFilePath(), entry.getPhoneNumber(), entry.getDate().getTime(), entry.getTypeId(), entry.getDisplayName());
        int id = findRecordingId(entry.getDisplayName(), entry.getFilePath(), entry.getPhoneNumber(), entry.getDate().getTime());
        markSaved(id);
        updateDuration(id, entry.getDuration());
        updateCloudInfo(id, entry.getState(), entry.getLocation(), entry.getKey());
        // The label becomes CommentSubject and the origin becomes Comment.
        writeComments(id, entry.getLabel(), entry.getOrigin());
    }

    /**
     * Updates the contact name
     *
     * @param phoneNumber the phone number of the contact
     * @param contactName the contact name
     */
    public final void updateContactName(String phoneNumber, String contactName) {
        try {
            // Matches the stored number exactly, and renames every recording with that number.
            database.execSQL(String.format("UPDATE recordings SET ContactName=%s WHERE PhoneNumber=%s;", DatabaseUtils.sqlEscapeString(contactName), DatabaseUtils.sqlEscapeString(phoneNumber)));
        } catch (Exception e) {
            Log.e("RecordingsManager", "Failed to update contact name", e);
        }
    }

}
