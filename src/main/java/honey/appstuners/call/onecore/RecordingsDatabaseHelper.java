/*
 * Creates and upgrades the app's SQLite schema and seeds its default SharedPreferences through one
 * stored Context. onCreate builds five tables (recordings, settings, contacts_to_record,
 * contacts_to_ignore, contacts_to_autosave) and writes first-run preference values. onUpgrade runs
 * a chain of blocks, each keyed on a bound for oldVersion, so an old install passes through every
 * later block in order. Column additions swallow their exceptions, so a column or table that
 * already exists does not stop the steps after it. migrateContactList replaces the stored contact
 * ids in one contact table with looked-up contact names.
 */
package honey.appstuners.call.onecore;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.MediaRecorder;
import android.preference.PreferenceManager;

import honey.appstuners.call.one.R;
import honey.appstuners.call.onecore.device.DeviceInfo;
import honey.appstuners.call.onecore.device.DeviceMatchers;

import java.util.ArrayList;
import java.util.Date;

public final class RecordingsDatabaseHelper extends SQLiteOpenHelper {

	private Context context;

	public RecordingsDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, null, version);
		context.getResources();
		this.context = context;
	}

	@Override
	public final void onCreate(SQLiteDatabase database) {
		// Runs before AppSettings.notificationEnabled is read below.
		AppSettings.initDefaults();

    	// create database entries..
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
    	
    	// With readAgain false, Android applies these XML defaults only if defaults have never
    	// been set before, so existing values survive.
    	if (AppSettings.notificationEnabled)
			PreferenceManager.setDefaultValues(context, R.xml.preferences_pro, false);
    	else
    		PreferenceManager.setDefaultValues(context, R.xml.preferences, false);
    	
		database.execSQL( "create table recordings(Id integer PRIMARY KEY, PhoneNumber char(20), ContactName NVARCHAR default '', Name char(20), FilePath varchar, Date integer, Status integer default 0, CommentSubject NVARCHAR default '',Comment NVARCHAR default '',CallType int default 0, Duration varchar default '',CloudLocation integer default 0, CloudPath NVARCHAR default '', CloudMetaPath NVARCHAR default ''" + ");" );
		database.execSQL( "create table settings(name char(20) PRIMARY KEY, value char(60)"+");" );
		database.execSQL( "create table contacts_to_record(contact_id long);" );
		database.execSQL( "create table contacts_to_ignore(contact_id long);" );
		createAutosaveTable(database);

		// Writes the rate keys only when rate_flag is absent.
		this.initRateDefaults();
		
		SharedPreferences.Editor prefEditor = settings.edit();
		
		if (AppSettings.notificationEnabled)
			prefEditor.putBoolean("recording_notification_alert_messagebox", true);
		else
			prefEditor.putBoolean("recording_notification_alert_messagebox", false);

		prefEditor.putBoolean("whats_new", true);
		prefEditor.commit();

		final DeviceInfo lDeviceInfo = new DeviceInfo();

		// Devices not matched as Nexus get VOICE_CALL stored as the audio source, saved as a
		// string.
		if(!DeviceMatchers.getNexusMatcher().matches(lDeviceInfo))
		{
			SharedPreferences.Editor prefEditorInit = settings.edit();
			prefEditorInit.putString("audio_source", String.valueOf(MediaRecorder.AudioSource.VOICE_CALL));
			prefEditorInit.commit();
		}

		// Reuses the committed editor; this second commit writes only this key.
		prefEditor.putBoolean("call_subject_comments", true);
		prefEditor.commit();
	}

	@Override
	public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		
		// Only a version 1 database has its contact tables migrated.
		if ( 1 == oldVersion ) {
			migrateContactList(database, ContactListType.contacts_to_record);
			migrateContactList(database, ContactListType.contacts_to_ignore);
		}

		// Bounds are inclusive: an upgrade from 30 skips this block and the 19 block but runs the
		// 32 block and every one after it.
		if (3 >= oldVersion)
			this.initRateDefaults();

		if (4 >= oldVersion) {
			createAutosaveTable(database);
			
			try {
				// Each ALTER is wrapped on its own so a duplicate-column error skips only that
				// column.
				database.execSQL("alter table recordings ADD COLUMN CommentSubject NVARCHAR default '';");
			}catch(Exception ex){}
			
			try {
				database.execSQL("alter table recordings ADD COLUMN Comment NVARCHAR default '';");
			}catch(Exception ex){}
			
			try {
				// Rows already in the table get CallType 2, while a table created in onCreate
				// defaults to 0.
				database.execSQL("alter table recordings ADD COLUMN CallType int default 2;");
			}catch(Exception ex){}
		}
		
		if (19 >= oldVersion) {
			SharedPreferences.Editor prefEditor = settings.edit();
			prefEditor.putBoolean("recording_notification_alert_messagebox", true);
			prefEditor.putBoolean("recording_status_notification", true);
			
			prefEditor.commit();
		}
		
		if (32 >= oldVersion) {
			try {
				database.execSQL("alter table recordings ADD COLUMN Duration varchar default '';");
			}catch(Exception ex){}
		}

		if (36 >= oldVersion) {
			try {
				database.execSQL("alter table recordings ADD COLUMN CloudPath NVARCHAR default '';");
			} catch (Exception ex) {
			}

			try {
				database.execSQL("alter table recordings ADD COLUMN CloudLocation int default 0;");
			} catch (Exception ex) {
			}

			try {
				database.execSQL("alter table recordings ADD COLUMN CloudMetaPath NVARCHAR default '';");
			} catch (Exception ex) {
			}
			
			SharedPreferences.Editor prefEditor = settings.edit();
			prefEditor.putBoolean("whats_new", true);
			prefEditor.commit();
			
			prefEditor.putBoolean(new String(AppSettings.keyBytesThree) , false);
			prefEditor.commit();
		}
		
		if (oldVersion < 39) {
			
			// Enables the connectivity receiver; DONT_KILL_APP keeps the running process alive
			// during the change.
			final ComponentName lRC = new ComponentName( this.context, ConnectivityBroadcastReceiver.class);
			
	        final PackageManager pm = this.context.getApplicationContext().getPackageManager();
	        pm.setComponentEnabledSetting(
	        		lRC
	        		,PackageManager.COMPONENT_ENABLED_STATE_ENABLED
	                ,PackageManager.DONT_KILL_APP);
	        
			this.markWhatsNew();
		}
		
		// Each threshold sets the same flag, so an upgrade from 38 sets it several times with the
		// same result.
		if (oldVersion < 40) {
			this.markWhatsNew();
		}

		if (oldVersion < 43) {
			this.markWhatsNew();
		}
		
		if (oldVersion < 44) {
			this.markWhatsNew();
		}

		if (oldVersion < 48) {
			
			try {
				database.execSQL("alter table recordings ADD COLUMN ContactName NVARCHAR default '';");
			} catch (Exception ex) {
			}
			
			// Records the upgrade time as the last sync time.
			AppSettings.setLastSyncTime(this.context, new Date());
			
			this.markWhatsNew();

			AppSettings.disableWelcomeHeader(this.context, AppSettings.WELCOME_HEADER_INBOX_SIZE, false);
			AppSettings.disableWelcomeHeader(this.context, AppSettings.WELCOME_HEADER_BLUETOOTH, false);
		}
		// Rate counters above 410 drop back: a count of 500 becomes 350 with threshold 400.
		if(oldVersion < 51)
		{
			final SharedPreferences lPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
			final int lRateCount = lPrefs.getInt("rate_counter", 0);
			final boolean lRateFlag = lPrefs.getBoolean("rate_flag", true);
			
			final SharedPreferences.Editor editor = lPrefs.edit();
			
			if(lRateCount > 410)
			{
				editor.putInt("rate_counter", 350);
				editor.putInt("rate_counter_threshold", 400);
			}
			
			// Written after the block above, so a cleared rate_flag leaves the threshold at 1400
			// even when the counter was reset.
			if(!lRateFlag)
			{
				editor.putInt("rate_counter_threshold", 1400);
			}
			
			editor.commit();
		}
		
		if(oldVersion < 53)
		{
			this.markWhatsNew();
		}
		
		if(oldVersion < 56)
		{
			final SharedPreferences . Editor editor = settings.edit();
			// An absent threshold reads as 400; only a stored 1000 is rewritten.
			final int lRateCount = settings.getInt("rate_counter_threshold", 400);
			if(1000 == lRateCount)
			{
				editor.putInt("rate_counter_threshold", 400);
				editor.commit();
			}
		}
		
		if(oldVersion < 57)
		{
			final SharedPreferences . Editor editor = settings.edit();
			editor.putInt("checkbox_counter_auto_save_to_cloud", 0);
			
			// Without notificationEnabled, the pro cloud autosave option is switched off.
			if(!AppSettings.notificationEnabled)
				editor.putBoolean("auto_save_to_cloud_pro", false);
			editor.commit();
		}

		if(oldVersion < 63)
		{
			final SharedPreferences . Editor lEditor = settings.edit();
			lEditor.putBoolean("whats_new", true);
			lEditor.commit();
		
			// The theme is stored as the string "1", not an int.
			lEditor.putString("app-theme", "1");
	        lEditor.commit();
		}
	}

	/**
	 * Sets the what's-new flag through AppSettings instead of writing the preference key here.
	 */
	private void markWhatsNew() {

		AppSettings.setWhatsNew(this.context, true);
	}

	/**
	 * Called from both onCreate and the upgrade path; the swallowed exception covers the case
	 * where the table already exists.
	 */
	private static void createAutosaveTable(SQLiteDatabase database) {
		try {
			database.execSQL("create table contacts_to_autosave(contact_id long);");
		} catch(Exception e) {}
	}

	/**
	 * Called from onCreate and from upgrades at or below version 3; the contains check keeps
	 * existing counters from being reset.
	 */
	private void initRateDefaults() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		if (!settings.contains("rate_flag")) {
			SharedPreferences.Editor editor = settings.edit();
			
			editor.putBoolean("rate_flag", true);
			editor.putInt("rate_counter", 0);
			editor.putInt("rate_counter_threshold", 400);
			editor.commit();
		}
	}

	/**
	 * Reads every contact_id, maps it to a phone number and then to a contact name, and replaces
	 * the table's rows with those names. Ids whose name lookup comes back empty are dropped from
	 * the table.
	 */
	private void migrateContactList(SQLiteDatabase database, ContactListType contactListType) {
		Cursor contact_cursor = null;
		
		switch(contactListType) {
		case contacts_to_record:
			contact_cursor = database.rawQuery("select contact_id from contacts_to_record",null);
			break;
		case contacts_to_ignore:
			contact_cursor = database.rawQuery("select contact_id from contacts_to_ignore",null);
			break;
		}

		ArrayList<String> contactNames = new ArrayList<String>();
		// On an empty table moveToFirst leaves the cursor past the end, so the loop is skipped;
		// the table is still cleared and nothing is inserted.
		contact_cursor.moveToFirst();
		while (contact_cursor.isAfterLast() == false) {

			long contactId = contact_cursor.getLong(0);
			String phoneNumber = RecordingEntry.lookupPhoneNumber(this.context, contactId);

			StringBuilder lContactName = new StringBuilder();
			RecordingEntry.lookupContactName(this.context, phoneNumber, lContactName);

			if (!lContactName.toString().isEmpty()) {
				contactNames.add(lContactName.toString());
			}
			contact_cursor.moveToNext();
		}
		// All names are collected and the cursor is closed before the delete, so the rows being
		// read are never removed mid-scan.
		contact_cursor.close();

		switch(contactListType) {
		case contacts_to_record:
			database.execSQL( "delete  FROM contacts_to_record;" );
			break;
		case contacts_to_ignore:
			database.execSQL( "delete  FROM contacts_to_ignore;" );
			break;
		}

		for (String contactName : contactNames) {
			switch(contactListType) {
			case contacts_to_record:
				// The name is passed as a bound argument and stored in the contact_id column.
				database.execSQL("INSERT INTO contacts_to_record(contact_id) VALUES(?)", new Object[] { contactName });
				break;
			case contacts_to_ignore:
				database.execSQL("INSERT INTO contacts_to_ignore(contact_id) VALUES(?)", new Object[] { contactName });
				break;
			}
		}
	}
}
