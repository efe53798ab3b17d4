/*
 * Models one call recording: identity, file path, phone number, timestamp, contact link, display
 * name and a numeric state. It also offers static helpers for contact lookups and contact photos.
 * resolveDetails fills customName and contactId from the contacts provider once, guarded by the
 * resolved flag. The state integer drives isPlayable, isSaved, isVisible and isConverting, and it
 * changes only through setState, copyFrom and the advance, revise and rollback transitions. Paths
 * derived from filePath and location assume slash-separated strings, and equals compares by id,
 * then key, then path.
 */
package honey.appstuners.call.onecore;

import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import honey.appstuners.call.one.R;

import java.io.File;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class RecordingEntry {
    private Context context = null;
    /**
     * Photo cache shared by every entry, keyed first by the resolved dip size and then by contact
     * id. It is static and nothing here removes entries, so it grows for the life of the process.
     */
    private static Map<Integer, Map<Long, Bitmap>> bitmapCache = new HashMap<Integer, Map<Long, Bitmap>>();
    /**
     * Database id, or -1 for entries built by the context-free constructor; equals falls back to
     * key and path when either side has -1.
     */
    private int recordingId;
    private String title;
    private String phoneNumber;
    private String filePath;
    private Date date;
    /**
     * A value of 1 means the entry is in the saved list (isInSavedList); the context-free
     * constructor always sets 1.
     */
    private int status;
    private String customName;
    /**
     * Set by resolveDetails: -1 when the lookup finds no name, otherwise the matching row's _ID
     * parsed as a long.
     */
    private long contactId;
    private String duration;
    private String label;
    private String origin;
    /**
     * Set once resolveDetails finishes, so later calls skip the contacts query.
     */
    private boolean resolved;
    /**
     * Numeric lifecycle code; the predicates and transition methods below give each value its
     * meaning for this class.
     */
    private int state;
    private String location;
    private String key;
    private String note;
    private int typeId;

    /**
     * Full constructor with a known contact id. The initial defaults for typeId, duration and
     * label are replaced by the arguments, and origin stays null because this form takes no
     * source.
     */
    public RecordingEntry(Context iContext, int recordingId, String title, String filePath, String phone, long dateMilliseconds, int status, long contactId,int type, String duration, String label, int state, String location, String key) {
        context = iContext;
        typeId = 0;
        this.duration = "";
        this.label = "";
        origin = null;

        this.recordingId = recordingId;
        this.title = title;
        this.filePath = filePath;
        phoneNumber = phone;
        this.date = new Date(dateMilliseconds);
        this.status = status;
        this.contactId = contactId;
        typeId = type;
        this.duration = duration;
        this.label = label;
        resolved = false;
        this.state = state;
        this.location = location;
        this.key = key;
        note = "";
    }

    /**
     * Variant that stores a source string as origin instead of taking a contact id; contactId
     * stays 0 until resolveDetails or setContactId sets it.
     */
    public RecordingEntry(Context iContext, int id, String title, String filePath, String phone, long dateMilliseconds, int status, int type, String duration, String label, String source, int state, String location, String key) {
        context = iContext;
        typeId = 0;
        this.duration = "";
        this.label = "";
        this.origin = null;

        recordingId = id;
        this.title = title;
        this.filePath = filePath;
        phoneNumber = phone;
        date = new Date(dateMilliseconds);
        this.status = status;
        typeId = type;
        this.duration = duration;
        this.label = label;
        this.origin = source;
        resolved = false;
        this.state = state;
        this.location = location;
        this.key = key;
        note = "";
    }

    /**
     * Context-free variant: recordingId is -1 and status is 1. It leaves note null, while the
     * other two constructors set it to an empty string.
     */
    public RecordingEntry(String title, String filePath, String phone, long dateMilliseconds, int type, String duration, String label, String source, int state, String location, String key) {
        context = null;
        typeId = 0;
        this.duration = "";
        this.label = "";
        this.origin = null;

        recordingId = -1;
        this.title = title;
        this.filePath = filePath;
        date = new Date(dateMilliseconds);
        status = 1;
        phoneNumber = phone;
        typeId = type;
        this.duration = duration;
        this.label = label;
        this.origin = source;
        resolved = false;
        this.state = state;
        this.location = location;
        this.key = key;
    }

    public final void setNote(String NoteValue)
    {
     this.note = NoteValue;
    }
    
    public final String getNote()
    {
     return this.note;
    }
    
    public final String getTitle() { return title; }
    public final String getFilePath() {
        return filePath;
    }
    public final Date getDate() { return date; }
    public final int getTypeId() { return typeId; }
    public final int getState() { return state; }
    public final String getLocation() { return location; }
    public final String getKey() { return key; }

    /**
     * Keeps location up to its last slash and forces a leading slash. Example: 'calls/inbox/a.amr'
     * gives '/calls/inbox'. A location with no slash makes lastIndexOf return -1, and substring
     * then throws.
     */
    public final String getDirectory()
    {
        int slashIndex = location.lastIndexOf("/");
        String dirPath = location.substring(0, slashIndex);

        if (dirPath.startsWith("/") == false)
        {
            dirPath = "/" + dirPath;
        }


        return dirPath;
    }

    /**
     * Hex-encodes the string's bytes in the platform charset. Each byte is masked to 0..255 but
     * not zero-padded, so 0x0A becomes 'a' rather than '0a'. Example: '12' has bytes 0x31 0x32 and
     * gives '3132'.
     */
    private static String toHex(String str) {
        byte[] bytes = str.getBytes();

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            sb.append(Integer.toHexString(bytes[i] & 0xFF));
        }

        return sb.toString();
    }

    /**
     * Uses DateUtils relative text only when three things hold: RecordingAdapter.dayOffset returns
     * 0 or -1, the screen is wider than 320 pixels or reports zero width, and the first two
     * letters of the AppSettings language match those of the system language. Otherwise it prints
     * HH:mm, preceded by the short locale date when prefixDate is true.
     */
    public final String formatTimestamp(Context context, boolean prefixDate) {
        String timestamp = "";
        long dayDiff = RecordingAdapter.dayOffset(date.getTime());

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();  // deprecated
        boolean isSmall = width <= 320 && width != 0;

        String contactActivityLocale = "";
        String systemLocale = "";
        String locale = AppSettings.locale.getLanguage();
        // Language codes shorter than two letters leave the prefix empty, and two empty prefixes
        // still compare equal.
        if (locale.length() >= 2) {
            try {
                contactActivityLocale = AppSettings.locale.getLanguage().substring(0, 2);
            } catch (StringIndexOutOfBoundsException e) {
            }
        }
        locale = Locale.getDefault().getLanguage();
        if (locale.length() >= 2) {
            try {
                systemLocale = Locale.getDefault().getLanguage().substring(0, 2);
            } catch (StringIndexOutOfBoundsException e) {
            }
        }

        // Relative text only for today/yesterday on larger screens with matching languages
        if ((0 != dayDiff && -1 != dayDiff) || isSmall || !contactActivityLocale.equals(systemLocale)) {
            DateFormat dateFormat = null;
            if (prefixDate) {
                dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
            }
            SimpleDateFormat hourMinuteSdf = new SimpleDateFormat("HH:mm");
            timestamp = prefixDate ? dateFormat.format(date) + ("  ") + hourMinuteSdf.format(date.getTime()) : hourMinuteSdf.format(date.getTime());
        } else {
            // 60000 ms sets a one-minute resolution, and WEEK_IN_MILLIS is the span within which
            // the text stays relative.
            timestamp = (String) DateUtils.getRelativeDateTimeString(context, date.getTime(), 60000, DateUtils.WEEK_IN_MILLIS, 0);
        }
        return timestamp;
    }

    /**
     * Always the short locale date, two spaces, then 24-hour HH:mm, whatever the screen size or
     * language.
     */
    public final String formatDateTime() {
        DateFormat dateFormat = null;
        dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
        SimpleDateFormat hourMinuteSdf = new SimpleDateFormat("HH:mm");
        return dateFormat.format(date) + ("  ") + hourMinuteSdf.format(date.getTime());
    }

    public final int getStatus() { return status; }
    public final boolean isInSavedList() { return status == 1; }
    public final String getPhoneNumber() { return phoneNumber; }

    public final void setRecordingId(int id) { recordingId = id; }
    public final int getRecordingId() { return recordingId; }

    /**
     * Queries the contacts provider on every call; it neither reads nor sets the cached
     * customName.
     */
    public final String getContactName(Context context) {
        return lookupContactName(context, phoneNumber, null);
    }
    public final boolean isResolved() { return resolved; }
    public final void markResolved() { resolved = true; }

    /**
     * Returns early for a null number, a null context or null resources, or once the entry is
     * resolved. A number with a contact gets that name, and the row's _ID goes into contactId. A
     * non-empty number without a match gets an empty customName, so getDisplayName shows the
     * number. An empty number gets the 'unknown' string. In both unmatched cases contactId becomes
     * -1.
     */
    public final void resolveDetails(Context context) {
        if (phoneNumber == null || resolved || context == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        Resources res = context.getResources();
        if (res == null) {
            return;
        }
        customName = lookupContactName(context, phoneNumber, sb);

        // Fallback to phone number if no name exists for it
        if (customName.length() == 0) {
            customName = phoneNumber.length() == 0 ? res.getString(R.string.unknown) : "";
            contactId = -1;
        } else {
            // sb holds the _ID that lookupContactName appended from the same cursor row that gave
            // the name.
            contactId = Long.valueOf(sb.toString());
        }

        resolved = true;
    }
    
    public final String getDuration() { return duration; }
    public final String getLabel() { return label; }

    /**
     * Returns the stored duration string when it is non-empty. Otherwise it prepares a MediaPlayer
     * on filePath, formats the measured length as HH:MM:SS, and passes it to
     * RecordingsManager.updateDuration for the given id. Example: 3,725,000 ms gives 01:02:05. A
     * failure to open or prepare the file is printed and yields an empty string, and the player is
     * released in every case.
     */
    final String computeDuration(int id) {
        String calculated = "";
        if (duration.contentEquals("")) {
            MediaPlayer mPlayer = new MediaPlayer();
            try {
                mPlayer.setDataSource(filePath);
                mPlayer.prepare();
                int milis = mPlayer.getDuration();
                calculated = String.format("%02d:%02d:%02d", milis / (1000 * 60 * 60) , (milis % (1000 * 60 * 60)) / (1000 * 60), (milis % (1000 * 60 * 60) % (1000 * 60)) / 1000);

                // A database failure is logged here on its own, so the measured value is still
                // returned.
                try {
                    if (!this.context.equals(null))
                    {
                        RecordingsManager rm = new RecordingsManager(this.context);
                        rm.openWritable();
                        rm.updateDuration(id, calculated);
                        rm.close();
                    }
                }
                catch (Exception ex) {
                    Log.e("RecordingEntry", "Failed to update recording duration", ex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mPlayer.release();
            }
        } else {
            calculated = this.duration;
        }
        return calculated;
    }

    /**
     * Picks the unit by thresholds. Under 1024 bytes gives e.g. '512Bytes'. Under 1 MiB truncates
     * to whole KB, so 1536 gives '1KB'. Under 1 GiB gives MB with up to two decimals in the
     * default locale's format, so 1572864 gives '1.5MB'. A missing file has length 0 and gives
     * '0Bytes', and 1 GiB or more gives an empty string.
     */
    public final String getFileSize()
    {
     File file = new File(filePath);
     long fileSize = file.length();

     String returnValue = "";
        if (fileSize < 1024) {
            returnValue = fileSize + "Bytes";
         }

        else if(fileSize < 1048576){
           double calculatedFileSize = (int)(fileSize/1024.0);
           returnValue = (int) calculatedFileSize +"KB";
        }

        else if(fileSize < 1073741824) {
            double pow = fileSize/Math.pow(1024, 2);
            DecimalFormat dec = new DecimalFormat("#.##");
            returnValue = dec.format(pow)+"MB";
          }
        return returnValue;    
    }

    /**
     * Builds a Uri that has only a path component, with no scheme or authority.
     */
    static Uri buildPathUri(String path) {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.path(path);
        return uriBuilder.build();
    }

    /**
     * Asks the PhoneLookup filter for the first contact matching the number and returns its
     * display name. When a builder is given, the row's _ID is appended to it. A null or empty
     * number, a null cursor and no match all return an empty string, and the cursor is closed in
     * finally.
     */
    public static String lookupContactName(Context context, String phone, StringBuilder contactId) {
        if (phone == null) {
            return "";
        }
        if (phone.length() == 0) {
            return "";
        }

        Cursor phoneCursor = context.getContentResolver().query(
                Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone)),
                new String[] { PhoneLookup.DISPLAY_NAME, PhoneLookup._ID },
                null, null, null);
        if (phoneCursor != null) {
            try {
                String contactIdString = "";
                String name = "";
                if (phoneCursor.moveToNext()) {
                    name = phoneCursor.getString(phoneCursor.getColumnIndexOrThrow(PhoneLookup.DISPLAY_NAME));
                    if (contactId != null) {
                        contactIdString = phoneCursor.getString(phoneCursor.getColumnIndexOrThrow(PhoneLookup._ID));
                        contactId.append(contactIdString);
                    }
                }
                return name;
            } finally {
                phoneCursor.close();
            }
        }
        return "";
    }

   /**
    * Returns null for a null or empty number. When PhoneLookup finds no match, the list holds just
    * the given number; otherwise it holds every number of the matched contact from
    * lookupAllNumbers.
    */
   public static ArrayList<String> lookupNumbers(Context context, String phone) {
        ArrayList<String> nums = null;
        if (phone == null) {
            return nums;
        }
        if (phone.length() == 0) {
            return nums;
        }

        Cursor phoneCursor = context.getContentResolver().query(
                Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone)),
                new String[] { PhoneLookup.NUMBER, PhoneLookup._ID },
                null, null, null);
        try {
            String contactId = "";
            if (phoneCursor.moveToNext()) {
                contactId = phoneCursor.getString(phoneCursor.getColumnIndexOrThrow(PhoneLookup._ID));
            }

            if ("" == contactId) {
                nums = new ArrayList<String>();
                nums.add(phone);
            } else {
                nums = lookupAllNumbers(context, Long.valueOf(contactId));
            }
            return nums;
        } finally {
            phoneCursor.close();
        }
    }

   /**
    * Reads the contact's phone rows through the legacy Contacts.People API and returns the first
    * row's NUMBER column (index 2 in the projection). With no rows it returns an empty string, and
    * the loop walks every row but keeps only the first.
    */
   public static String lookupPhoneNumber(Context context, long contactId) {
        ArrayList<String> phoneNumbers = new ArrayList<String>();
        String prefhone = "";
        Cursor phones = null;
        try {
          Uri phoneUri = Uri.withAppendedPath(
         ContentUris.withAppendedId(Contacts.People.CONTENT_URI, contactId),
         Contacts.People.Phones.CONTENT_DIRECTORY);
          String[] projection = new String[] {
         Contacts.People.Phones._ID,
         Contacts.People.Phones.TYPE,
         Contacts.People.Phones.NUMBER,
         Contacts.People.Phones.LABEL
          };
            phones = context.getContentResolver().query(phoneUri, projection, null, null, null);

          for (phones.moveToFirst(); !phones.isAfterLast(); phones.moveToNext()) {
                if (phones.isFirst()) {
                    prefhone = phones.getString(2);
                }
          }
        } finally {
             phones.close();
        }

        return prefhone;
    }

    /**
     * Falls back to the raw phone number when customName is null or empty, which is how unmatched
     * numbers show after resolveDetails.
     */
    public final String getDisplayName() {
        if (customName == null || customName.equals("")) {
            return phoneNumber;
        }
        return customName;
    }

    public final void setCustomName(String name) {
        customName = name;
    }

    public final long getContactId() { return contactId; }
    public final void setContactId(long id) { contactId = id; }

    /**
     * Returns the DISPLAY_NAME of the first Phone row for the contact id. A null context, a null
     * cursor, no rows or a null name each give an empty string.
     */
    public static String lookupDisplayName(Context context, long contactId) {
        if (context == null) { return "";
}
        Cursor cursor = null;
        String name = "";
        String strId = String.valueOf(contactId);

        cursor = context.getContentResolver().query(
                Phone.CONTENT_URI, null,
                Phone.CONTACT_ID + " = ?", new String[] { strId },
                null);
        if (cursor == null) {
            return "";
        }
        while (cursor.moveToNext()) {
            int columIndex = cursor.getColumnIndex(Phone.DISPLAY_NAME);
            name = cursor.getString(columIndex);
            if (name == null) {
                name = "";
            }
            break;  // only handle first name
        }
        cursor.close();
        return name;
    }

    /**
     * Collects the NUMBER of every Phone row for the contact id, in cursor order and including
     * repeats; a null cursor gives an empty list.
     */
    public static ArrayList<String> lookupAllNumbers(Context context, long contactId) {
        ArrayList<String> phones = new ArrayList<String>();
        Cursor cursor = null;
        String strId = String.valueOf(contactId);

        cursor = context.getContentResolver().query(
                Phone.CONTENT_URI, null,
                Phone.CONTACT_ID + " = ?", new String[] { strId },
                null);
        if (cursor == null) {
            return phones;
        }
        while (cursor.moveToNext()) {
            int columIndex = cursor.getColumnIndex(Phone.NUMBER);
            String phoneNumber = cursor.getString(columIndex);
            phones.add(phoneNumber);
        }
        cursor.close();
        return phones;
    }

    /**
     * Same as the four-argument form with caching on.
     */
    public static Bitmap loadPhoto(long contactId, Context context, int size) {
        return loadPhoto(contactId, context, size, true);
    }

    /**
     * Size codes 0, 1, 2 and 3 map to 48, 68, 200 and 36 dip, and any other value is used as a dip
     * size directly. None of the mapped values equals a later code, so the sequential ifs remap at
     * most once. Scaling ignores aspect ratio: at density 2.0 with code 0, pixels is 96, so a
     * 192x96 photo is scaled by 0.5 and 1.0 into a 96x96 square.
     */
    public static Bitmap loadPhoto(long contactId, Context context, int size, boolean useCache) {
        if (size == 0) {
            size = 48; // set default photo size
        }
        if (size == 1) {
            size = 68;
        }
        if (size == 2) {
            size = 200;
        }
        if (size == 3) {
            size = 36;
        }
        if (!bitmapCache.containsKey(size)) {
            bitmapCache.put(size, new HashMap<Long, Bitmap>());
        }
        Map<Long, Bitmap> cache = bitmapCache.get(size);

        Bitmap photo;
        if (cache.containsKey(contactId)) {
            photo = cache.get(contactId);
        } else {
            try {
                InputStream photoInputStream = ContactsContract.Contacts.openContactPhotoInputStream(
                        context.getContentResolver(),
                        ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
                // A contact without a photo returns null and is not cached, so the provider is
                // asked again next time.
                if (photoInputStream == null) {
                    return null;
                }
                Bitmap bitmap = BitmapFactory.decodeStream(photoInputStream);
                photoInputStream.close();
                final float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, context.getResources().getDisplayMetrics());
                final float scalex = pixels / bitmap.getWidth();
                final float scaley = pixels / bitmap.getHeight();
                final Matrix matrix = new Matrix();
                matrix.postScale(scalex, scaley);
                photo = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // With useCache false the bitmap is built but not stored, though a cached bitmap
                // found earlier is still returned.
                if (useCache) {
                    cache.put(contactId, photo);
                }
            } catch(Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return photo;
    }

    /**
     * Takes the last segment after splitting on slashes. Example: '/sdcard/calls/a.amr' gives
     * 'a.amr'. A path ending in a slash still gives the last non-empty segment, since split drops
     * trailing empty strings.
     */
    public final String getFileName() {
        String[] folderParts = filePath.split("/");
        return folderParts[folderParts.length - 1];
    }

    /**
     * Cuts at the last dot of the file name; a name without a dot makes lastIndexOf return -1, and
     * substring then throws.
     */
    public final String getFileNameWithoutExtension() {
        String[] folderParts = filePath.split("/");
        String name = folderParts[folderParts.length - 1];
        return name.substring(0, name.lastIndexOf('.'));
    }

    /**
     * Returns everything after the last dot of the whole path; with no dot, lastIndex is -1 and
     * the full path comes back.
     */
    private String getFileExtension() {
        int lastIndex = filePath.lastIndexOf('.');
        return filePath.substring(lastIndex + 1);
    }

    /**
     * Example: '/sdcard/calls/a.amr' gives '/calls/a.amr'. A path with only one segment, such as
     * 'a.amr', throws ArrayIndexOutOfBoundsException.
     */
    public final String getParentAndFileName() {
        String[] folderParts = filePath.split("/");
        return String.format("/%s/%s", folderParts[folderParts.length - 2], folderParts[folderParts.length - 1]);
    }

    public final String getParentFolderName() {
        String[] folderParts = filePath.split("/");
       return folderParts[folderParts.length - 2];
    }

    /**
     * Joins the fixed metadata directory with the hex of the recording time written as decimal
     * text, so the name depends only on the date. Example: a time of 12 ms gives
     * '/.metadata/3132'.
     */
    public final String getMetadataPath() {
        StringBuilder str = new StringBuilder();
        str.append(getMetadataDirectory());
        str.append("/").append(toHex(String.valueOf(date.getTime())));
        return str.toString();
    }

    public final void setState(int newState) {
        state = newState;
    }

    public final void setLocation(String loc) {
        location = loc;
    }

    public final void setKey(String newKey) {
        key = newKey;
    }

    /**
     * States 1, 2, 4, 5 and 8 are playable, and advanceState and rollbackState move only among
     * these values.
     */
    public final boolean isPlayable() {
        return state == 1 ||
               state == 2 ||
               state == 4 ||
               state == 5 ||
               state == 8;
    }

    public final boolean isSaved() {
        return state == 3;
    }

    /**
     * States 0, 2, 3, 5 and 6 are visible; 1, 4, 7 and 8 are not, and 2 and 5 are both visible and
     * playable.
     */
    public final boolean isVisible() {
        return state == 0 ||
               state == 2 ||
               state == 3 ||
               state == 5 ||
               state == 6;
    }

    public static String getMetadataDirectory() {
        return "/" + "." + "metadata";
    }

    public final String getOrigin() {
        return origin;
    }

    /**
     * Moves 1 and 8 to 2, and 4 to 5; every other state stays.
     */
    public final void advanceState(boolean uploaded) {
        switch (state) {
            case 1:
                state = 2;
                break;
            case 4:
                state = 5;
                break;
            case 8:
                state = 2;
                break;
        }
    }

    /**
     * Moves 0 and 3 to 2, and 6 to 7, so a saved entry (3) stops counting as saved; every other
     * state stays.
     */
    public final void reviseState(boolean uploaded) {
        switch (state) {
            case 0:
                state = 2;
                break;
            case 3:
                state = 2;
                break;
            case 6:
                state = 7;
                break;
        }
    }

    /**
     * Undoes the converting states, 4 back to 1 and 5 back to 2, the reverse of the pairs that
     * advanceState links from 1 and 2.
     */
    public final void rollbackState(boolean uploaded) {
        switch (state) {
            case 4:
                state = 1;
                break;
            case 5:
                state = 2;
                break;
        }
    }

    /**
     * Copies only state, location and key from the other entry; every other field, including
     * recordingId and filePath, keeps its value.
     */
    public final void copyFrom(RecordingEntry entry) {
        state = entry.state;
        location = entry.location;
        key = entry.key;
    }

    public final boolean isConverting() {
        return state == 4 || state == 5;
    }

    /**
     * Compares by id when both sides have one, else by equal non-empty keys, else by file path.
     * Example: two unsaved entries (-1) with keys 'k1' and 'k2' fall through to comparing paths. A
     * null or non-RecordingEntry argument throws inside the try, and the exception is logged and
     * answered with identity equality.
     */
    @Override
    public final boolean equals(Object object) {
        boolean returnValue = false;
        try {
            RecordingEntry target = (RecordingEntry)object;
            if (recordingId != -1 && target.recordingId != -1) {
                returnValue = recordingId == target.recordingId;
            } else if (key != null && target.key != null && key.length() != 0 && target.key.length() != 0 && key.equals(target.key)) {
                returnValue = true;
            } else {
                returnValue = filePath.equals(target.filePath);
            }
        } catch (Exception e) {
            Log.e("RecordingEntry", "Failed to compare ids.", e);
            returnValue = super.equals(object);
        }
        return returnValue;
    }

    /**
     * Uses 'video' only for a 3gp extension, in any case, and 'audio' otherwise, keeping the
     * extension's own case. Example: 'a.3GP' gives 'video/3GP', and 'a.amr' gives 'audio/amr'.
     */
    public final String getMediaType() {
        return String.format("%s/%s", getFileExtension().equalsIgnoreCase("3gp") ? "video" : "audio", getFileExtension());
    }
}
