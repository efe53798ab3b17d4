/*
 * Runs off the UI thread to bring the names saved with inbox and saved call recordings in line
 * with the device's phone contacts. The background step first fills the activity's shared
 * contactsHash, mapping each recorded phone number to its stored note. It then reads contact rows
 * and collects the numbers whose contact name differs, and writes those names through the
 * recordings manager. Any write sets the activity's load flag to the inbox value, which the
 * UI-thread completion step reads to decide whether to reload the list.
 */
package honey.appstuners.call.onecore;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Brings the contact names stored with recordings in line with the device contacts.
 */
final class ContactNameUpdateTask extends AsyncTask<Void, Void, Void> {

    /**
     * Supplies the recordings manager, contactsHash and both flags; it is used from the background
     * thread and from the UI thread.
     */
    private SearchCallsActivity activity;

	ContactNameUpdateTask(SearchCallsActivity activity){
		this.activity = activity;
    }

	@Override
	protected final Void doInBackground(final Void... inParams) {
		return this.updateContactNames();
	}

	@Override
	protected final void onPostExecute(final Void result) {
        super.onPostExecute(result);
                
        // Cleared on the UI thread here; updateContactNames sets it true at the start of the
        // background work.
        activity.setContactsUpdateThreadIsRunningFlag(false);

        // An inbox or saved value means a write happened in this run or the flag was already set
        // on the activity; the list is rebuilt only when mMode is null.
        if((activity.getLoadSelectedFlag() == RecordingSection.INBOX.ordinal() ||
				activity.getLoadSelectedFlag() == RecordingSection.SAVED.ordinal()) &&
        		activity.mMode == null) {
        	activity.loadedRecordings = activity.getRecordings();
        	activity.loadSelected();
        }
        
        // The flag becomes the updated value even when a non-null mMode blocked the reload above.
        if(activity.getLoadSelectedFlag() == RecordingSection.INBOX.ordinal()
        		|| activity.getLoadSelectedFlag() == RecordingSection.SAVED.ordinal())
        	activity.setLoadSelectedFlag(RecordingSection.UPDATED.ordinal());
	}

    private Void updateContactNames() {
        activity.setContactsUpdateThreadIsRunningFlag(true);
        
        // Keys are separator-stripped contact numbers and values are the new contact names.
        HashMap<String, String> mismatchedEntries = new HashMap<String, String>();
        this.findMismatchedContacts(mismatchedEntries);

        if (!mismatchedEntries.isEmpty()) {
            for (final Map.Entry<String, String> entry : mismatchedEntries.entrySet()) {
                // Set for each entry, so any single write marks the list for reloading once the
                // task finishes.
                activity.setLoadSelectedFlag(RecordingSection.INBOX.ordinal());
            	try {
            		final RecordingsManager manager = activity.getRecordingManager();
                    
            		// The manager is opened and closed around each single write, and an
            		// SQLiteException is logged so the loop goes on with the next number.
            		manager.openWritable();
                    manager.updateContactName(entry.getKey(), entry.getValue());
                    manager.close();
                }
                catch (SQLiteException e) {
                	Log.e("RecordingAdapter", "Failed to update contact name", e);
                }
            }
        }
	
        // Recordings with an empty note get the phone number as their name, or the unknown label
        // when the number is empty too. Numbers that just got their contact name are left alone.
        if (!activity.contactsHash.isEmpty()) {
            for (final Map.Entry<String, String> entry : activity.contactsHash.entrySet()) {
        		if(entry.getValue().equals("") && !mismatchedEntries.containsKey(entry.getKey())) {
            		activity.setLoadSelectedFlag(RecordingSection.INBOX.ordinal());
                	try {
                		final RecordingsManager manager = activity.getRecordingManager();
                        final String name = entry.getKey().equals("")
                        		? activity.appRes.getString(honey.appstuners.call.one.R.string.unknown)
                        		: 	entry.getKey();
                        
                        manager.openWritable();
                        manager.updateContactName(
                        		entry.getKey(),
                        		name);
                        manager.close();
                    }
                    catch (SQLiteException e) {
                    	Log.e("RecordingAdapter", "Failed to update contact name", e);
                    }
                }
            }
        }

        return null;
    }

    private void findMismatchedContacts(HashMap<String, String> mismatchedEntries) {
        Cursor cursor = null;
        // Taken before the query so it can be stored as the next run's lower bound.
        final long checkTime = System.currentTimeMillis();

        final Uri PhoneCONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		final String DISPLAY_NAME = ContactsContract.Contacts.DISPLAY_NAME;
        final String phoneNumber = ContactsContract.CommonDataKinds.Phone.NUMBER;
        final String[] PROJECTION = new String[]{
        	DISPLAY_NAME,
        	phoneNumber
        	};
        
        String SELECTION = "";
        
        // Newer builds read only contacts changed since the stored check time; on the first run
        // the default of 0 matches every contact with a timestamp above 0.
        if(activity.isNewAndroidBuildVersion()){
            SELECTION = "has_phone_number = 1 AND " + "contact_last_updated_timestamp > ?";
            final Long receivedValue;
            synchronized (AppSettings.LOCK) {
            receivedValue = AppSettings.getLongPref(
            		activity.getBaseContext(),
            		"lastContactsCheckTime", 0L);
            }
            // The Long is passed as its decimal string because selection arguments are strings.
            final String[] SELECTION_ARGS = { ""+receivedValue+"" };
            
            cursor = activity.getBaseContext().getContentResolver()
                    .query(PhoneCONTENT_URI, PROJECTION, SELECTION, SELECTION_ARGS, null);
		}
        else{
        	// SDK 10 and lower keep the empty selection, so no has_phone_number filter is applied.
        	if(AppSettings.getSdkVersion() > 10){
        		SELECTION = "has_phone_number = 1";
        	}
            cursor = activity.getBaseContext().getContentResolver()
                    .query(PhoneCONTENT_URI, PROJECTION, 
                    		SELECTION, 
                    		null, null);
        }

        // Rebuilt on every run and read again by updateContactNames for the empty-note pass.
        activity.contactsHash = new HashMap<String, String>();
        // Walks the section ordinals from inbox to saved; the inbox ordinal reads inbox recordings
        // and any other reads saved recordings.
        for(int i = RecordingSection.INBOX.ordinal();
        		i <= RecordingSection.SAVED.ordinal();
        		i++){
            ArrayList<RecordingEntry> recs;
            if(i == RecordingSection.INBOX.ordinal()){
            	activity.recordingManager.openReadable();
            	recs = activity.recordingManager.getInboxRecordings();
            	activity.recordingManager.close();
            }
            else{
            	activity.recordingManager.openReadable();
            	recs = activity.recordingManager.getSavedRecordings();
            	activity.recordingManager.close();
            }
            for(RecordingEntry e: recs){
            	// The first recording seen for a number sets its note, so an inbox note wins over
            	// a saved one.
            	if(!activity.contactsHash.containsKey(e.getPhoneNumber()))
            		activity.contactsHash.put(e.getPhoneNumber(), e.getNote());
            }
        }
        
        // A null or empty cursor leaves mismatchedEntries empty.
        if (cursor != null && cursor.getCount() != 0) {
            final int nameColumnIndex = cursor.getColumnIndex(DISPLAY_NAME);
            final int phoneNumberColumnIndex = cursor.getColumnIndex(phoneNumber);

            cursor.moveToFirst();
            do {
                // Stripping separators lets the number match the recording keys: "555-1234"
                // becomes "5551234", and if contactsHash maps that to "Ann" while the contact
                // reads "Anne", the pair "5551234" to "Anne" is recorded.
                final String number = PhoneNumberUtils.stripSeparators(cursor.getString(phoneNumberColumnIndex));
                final String name = cursor.getString(nameColumnIndex);

                // Only the first differing name for a number is kept; numbers without a recording
                // and names equal to the stored note are skipped.
                if (activity.contactsHash.containsKey(number) && 
                        name != null && 
                        !name.equals(activity.contactsHash.get(number))
                        &&
                        !(mismatchedEntries.containsKey(number)))
                    mismatchedEntries.put(number, name);	

            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }
        
        // The time stored is the one taken before the query, so a contact edited while the query
        // and the reads ran is read again on the next run.
        if(activity.isNewAndroidBuildVersion()){
	        // Saved only on newer builds, the only ones whose query filters by this time.
	        synchronized (AppSettings.LOCK) {
	        AppSettings.setLongPref(activity.getBaseContext(),
	        		"lastContactsCheckTime",
	        		checkTime);
	        }
        }
    }

}
