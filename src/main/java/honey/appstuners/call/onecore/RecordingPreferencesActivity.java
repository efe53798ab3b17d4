/*
 * Builds the app's settings screen from one of two preference XML resources, chosen by
 * AppSettings.notificationEnabled, and acts as click and change listener for most of its entries.
 * Clicks open other activities, send broadcasts or show dialogs. Changes pass through
 * onPreferenceChange, whose return value (kept in the static returnFlag) accepts the new value or
 * rejects it and defers to a confirmation dialog from showAlertDialog. setSummary turns stored
 * codes into visible summaries and, for default_mode, enables one contact list and disables the
 * other. The ad banner follows the activity lifecycle. The shake detector is rebuilt in onResume,
 * registered only when the sensitivity dialog opens, and unregistered in onPause.
 */
package honey.appstuners.call.onecore;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import honey.appstuners.call.one.R;
import honey.appstuners.call.onecore.ads.AdManager;
import honey.appstuners.call.onecore.cloud.RecordingCodec;
import honey.appstuners.call.onecore.wizardpager.welcome.WelcomeWizardActivity;

import java.io.File;
import java.util.Locale;

public class RecordingPreferencesActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener
{
	
	PreferenceManager preferenceManager = null;
	/**
	 * Shared with other code through static access; reassigned in onCreate and again at the start
	 * of each click and change handler.
	 */
	static SharedPreferences sharedPrefs;
	private MediaRecorder recorder = null;
	private Recorder extAudioRecorder = null;
	private AdManager adsManager = null;
	/**
	 * Inbox limits accepted only when AppSettings.notificationEnabled is true; in the other case
	 * onPreferenceChange rejects them and setSummary leaves the summary unchanged.
	 */
	public static final String[] INBOX_SIZE_PRO_ONLY = new String[] { "500", "1000" };
	/**
	 * Set in onCreate together with recordingPreferencesActivityPtr, so both point at the most
	 * recently created instance.
	 */
	public static RecordingPreferencesActivity recordingPreferencesActivity = null;
	/**
	 * Result of onPreferenceChange; it starts each call as true and is cleared on the paths that
	 * first need a confirmation dialog.
	 */
	static boolean returnFlag = false;
	static int seekBarValue = 0;
	public static RecordingPreferencesActivity recordingPreferencesActivityPtr = null;
    private ProgressDialog progressDialog;

    /**
     * Filled in onCreate and read by setSummary and showSensitivityDialog, so those must not run
     * before onCreate.
     */
    private static Resources appRes = null;
	public static Handler audioSourceResultHandler = null;

	/**
	 * Sensor, manager and detector are created anew on every onResume; showSensitivityDialog and
	 * onPause both rely on them.
	 */
	private Sensor mAccelerometer;
	SensorManager mSensorManager;
	ShakeDetector mShakeDetector;

	/**
	 * Always returns false, so the framework carries on with its own click handling after the
	 * branch for the key has run.
	 */
	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		sharedPrefs = getPreferenceManager().getSharedPreferences();
		String strKey = preference.getKey();
		
		if(strKey.equals("newcall_status_notification")) {
			Intent intent = new Intent();
			intent.setAction("appstar.callrecorder.custom.intent.NEWCALL.STATUS.NOTIFICATION");
			getBaseContext().sendBroadcast(intent);
		} else if(strKey.equals("newcall_notification_caller_image")) {
			// Copies the stored checkbox value into AppSettings, with true as the fallback when
			// nothing is stored yet.
			AppSettings.setBooleanPref(this, "newcall_notification_caller_image", sharedPrefs.getBoolean("newcall_notification_caller_image", true));
		} else if(strKey.equals("auto_speaker")) {
			Intent intent = new Intent();
			intent.setAction("appstar.callrecorder.custom.intent.SPEAKER");
			getBaseContext().sendBroadcast(intent);
		} else if (strKey.contains("get_auto_call_recorder_pro")) {
			AppSettings.showConfirmDialog(this, R.string.redirect_to_google_play, "market://details?id=honey.appstuners.callpro");
		} else if (strKey.equals("share_auto_call_recorder")) {
			shareApp(this);
		} else if (strKey.equals("recording_path")) {
			Intent intent = new Intent(this, DirectoryPicker.class);
			// The same request code is matched in onActivityResult to store the picked directory.
			startActivityForResult(intent, 43522432);
		} else if (strKey.equals("reset_recording_path")) {
			showAlertDialog(DialogAction.resetrecordingspath);
		} else if (strKey.equals("contacts_to_record"))	{
			Intent intent = new Intent(this, Contacts2RecordActivity.class);
			startActivity(intent);
		} else if (strKey.equals("contacts_to_ignore")) {
			Intent intent = new Intent(this, Contacts2IgnoreActivity.class);
			startActivity(intent);
		} else if (strKey.equals("contacts_to_autosave")) {
			Intent intent = new Intent(this, Contacts2AutoSaveActivity.class);
			startActivity(intent);		 
		} else if(strKey.equals("cloud_dropbox")) {
			RecordingCodec.openCloudSettings(this);
		} else if(strKey.equals("language_change")) {
			Intent intent = new Intent(this, LanguageSettingsActivity.class);
			startActivity(intent);	
		} else if(strKey.equals("shake_sensitivity")) {
			showSensitivityDialog(this);
		} else if(strKey.equals("boostvolume")) {
			AppSettings.setBoostVolume(this, sharedPrefs.getBoolean("boostvolume", true));
		} else if (strKey.equals(new String(AppSettings.keyBytesThree))) {
        	try {
                if(AppSettings.notificationEnabled) {
                    Intent intent = new Intent(this, honey.appstuners.call.onepro.TabbedActivity.class);
                    startActivity(intent);
                    if(honey.appstuners.call.onepro.TabbedActivity.tabbedActivityPtr != null)
                           honey.appstuners.call.onepro.TabbedActivity.tabbedActivityPtr.finish();
    			} else {
                    Intent intent = new Intent(this, honey.appstuners.call.one.TabbedActivity.class);
                    startActivity(intent);
                       if(honey.appstuners.call.one.TabbedActivity.tabbedActivityPtr != null)
                           honey.appstuners.call.one.TabbedActivity.tabbedActivityPtr.finish();
    			}
                finish();
        	} catch(Exception e) {}
		} else if(strKey.equals("about")) {
			Intent intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
		} else if(strKey.equals("launch_whats_new")) {
			Intent intent = new Intent(this, WelcomeWizardActivity.class);
			// The mode extra tells the wizard to show only its what's-new part.
			intent.putExtra("mode", "onlywhatsnew");
			startActivity(intent);
		}
		return false;
	}

	/**
	 * Returns true for every item, so no menu item reaches the superclass, even when it is not the
	 * home button.
	 */
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			case android.R.id.home:
				finish();
				break;
		}
		return true;
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState)
	{
		// The theme is applied before super.onCreate, so the views built afterwards use it.
		AppUtils.loadTheme(this);
		super.onCreate(savedInstanceState);
		recordingPreferencesActivityPtr = this;
		setContentView(R.layout.preferences_ad);
		// API 11 and above use the action bar for the title and home button; older versions fall
		// back to the window title.
		if(AppSettings.getSdkVersion() >= 11) {
			getActionBar().setTitle(R.string.settings);
			AppSettings.setupActionBarHome(this, getActionBar());
		} else {
			setTitle(R.string.settings);
		}
		appRes = getResources();
		recordingPreferencesActivity = this;
		preferenceManager = getPreferenceManager();
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Each resource has a different set of entries, so only the listeners for entries present
		// in that resource are attached in each branch.
		if (AppSettings.notificationEnabled) {
			addPreferencesFromResource(R.xml.preferences_pro);
			preferenceManager.findPreference("contacts_to_autosave").setOnPreferenceClickListener(this);
			// The sensitivity entry is usable only while shaking is enabled; onPreferenceChange
			// keeps the two in step later on.
			preferenceManager.findPreference("shake_sensitivity").setEnabled(sharedPrefs.getBoolean("shake_enable", false));
		} else {
			addPreferencesFromResource(R.xml.preferences);
			// When this returns true, service_run is forced unchecked and locked, with a summary
			// giving the reason.
			if(AppSettings.updateBlockRecordingFlag(getBaseContext())) {
				((CheckBoxPreference)preferenceManager.findPreference("service_run")).setChecked(false);
				preferenceManager.findPreference("service_run").setEnabled(false);
				preferenceManager.findPreference("service_run").setSummary(appRes.getString(R.string.disabled_because_pro_is_also_installed));
			} else {
				// Only ever checks the box here; an unchecked state is left as it was loaded from
				// preferences.
				if(AppSettings.isServiceRun(getBaseContext()))
					((CheckBoxPreference)preferenceManager.findPreference("service_run")).setChecked(true);
				preferenceManager.findPreference("service_run").setSummary(appRes.getString(R.string.activate_automatic_recording));
				preferenceManager.findPreference("service_run").setEnabled(true);
			}
			preferenceManager.findPreference("get_auto_call_recorder_pro").setOnPreferenceClickListener(this);
			preferenceManager.findPreference("get_auto_call_recorder_pro_2").setOnPreferenceClickListener(this);
		}
		preferenceManager.findPreference("share_auto_call_recorder").setOnPreferenceClickListener(this);
		preferenceManager.findPreference("service_run").setOnPreferenceChangeListener(this);
		preferenceManager.findPreference("disable_bt").setOnPreferenceChangeListener(this);
		preferenceManager.findPreference("external_player").setOnPreferenceChangeListener(this);
		preferenceManager.findPreference("recording_path").setOnPreferenceClickListener(this);
		preferenceManager.findPreference("reset_recording_path").setOnPreferenceClickListener(this);
		preferenceManager.findPreference("contacts_to_record").setOnPreferenceClickListener(this);
		preferenceManager.findPreference("contacts_to_ignore").setOnPreferenceClickListener(this);
		preferenceManager.findPreference("auto_speaker").setOnPreferenceClickListener(this);
		preferenceManager.findPreference("newcall_status_notification").setOnPreferenceClickListener(this);
		preferenceManager.findPreference("newcall_notification_caller_image").setOnPreferenceClickListener(this);
		preferenceManager.findPreference("shake_enable").setOnPreferenceChangeListener(this);
		preferenceManager.findPreference("shake_sensitivity").setOnPreferenceClickListener(this);
		preferenceManager.findPreference("newcall_status_notification").setOnPreferenceChangeListener(this);
		preferenceManager.findPreference("about").setOnPreferenceClickListener(this);
		preferenceManager.findPreference("launch_whats_new").setOnPreferenceClickListener(this);
		preferenceManager.findPreference("cloud_dropbox").setOnPreferenceClickListener(this);
		preferenceManager.findPreference("language_change").setOnPreferenceClickListener(this);
		preferenceManager.findPreference("boostvolume").setOnPreferenceClickListener(this);
		preferenceManager.findPreference("app-theme").setOnPreferenceChangeListener(this);
		preferenceManager.findPreference("call_subject_comments").setOnPreferenceChangeListener(this);
		preferenceManager.findPreference("drawer_statistics").setOnPreferenceChangeListener(this);
		PreferenceScreen screen = getPreferenceScreen();
		ListPreference defaultMode = (ListPreference)screen.findPreference("default_mode");
		
		defaultMode.setOnPreferenceChangeListener(this);
		ListPreference fileType = (ListPreference)screen.findPreference("file_type");
		fileType.setOnPreferenceChangeListener(this);
		ListPreference audioSource = (ListPreference)screen.findPreference("audio_source");
		audioSource.setOnPreferenceChangeListener(this);
		ListPreference inboxLimit = (ListPreference)screen.findPreference("inbox_max_rec_limit");
		inboxLimit.setOnPreferenceChangeListener(this);
		// Sets the first summaries from the stored values. For default_mode this also sets which
		// contact list is enabled, so these calls must come after the listeners are attached and
		// appRes is set.
		setSummary("default_mode", defaultMode.getValue());
		setSummary("file_type", fileType.getValue());
		setSummary("audio_source", audioSource.getValue());
		setSummary("inbox_max_rec_limit", inboxLimit.getValue());
		String languageSelected = sharedPrefs.getString("language_selected", "");
		Locale locale = new Locale(languageSelected);
		Preference languageChange = preferenceManager.findPreference("language_change");
		
		// An empty stored language gives an empty Locale string and shows the system-default
		// label; the code "ph" is shown using the display name of Locale "fil".
		if(locale.toString().equals(""))
			languageChange.setSummary(appRes.getString(R.string.system_default));
		else if(locale.getLanguage().equals("ph"))
			languageChange.setSummary(new Locale("fil").getDisplayLanguage());
		else
			languageChange.setSummary(locale.getDisplayLanguage());
			
		// The summary falls back to /sdcard/CallRecordings when no path has been picked yet.
		preferenceManager.findPreference("recording_path").setSummary(sharedPrefs.getString("recording_path", "/sdcard/CallRecordings"));
		String str = "";
		// If the package lookup fails, the version summary is left as the empty string.
		try {
			str = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch(android.content.pm.PackageManager.NameNotFoundException e) {}
		preferenceManager.findPreference("app_version").setSummary(str);

		// The banner is placed in the layout container from preferences_ad, which must therefore
		// exist in that layout.
		adsManager = new AdManager(this, sharedPrefs, (ViewGroup)findViewById(R.id.ics_linear_layout_preferences));
		adsManager.loadBanner();
	}

	protected void onDestroy()
	{
		// Ad teardown happens before the superclass destroy.
		adsManager.destroyAd();
		super.onDestroy();
	}
	
	public void onResume()
	{
		// Only builds the detector and its listener here; it receives sensor events only after
		// showSensitivityDialog registers it.
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	    mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	    mShakeDetector = new ShakeDetector(this);
	    mShakeDetector.setOnShakeListener(new NoOpShakeListener(this));
		super.onResume();
		
		// Opening settings cancels the call notification each time the screen comes back to the
		// front.
		RecordingNotificationManager.getInstance(this).cancelCallNotification();
		adsManager.resumeAd();
	}

	protected void onPause()
	{
		// Unregisters the shake detector on every pause, so a sensitivity dialog left open stops
		// getting sensor events.
		mSensorManager.unregisterListener(mShakeDetector);
		adsManager.pauseAd();
		super.onPause();
	}
	
    /**
     * Walks the list view by position: its second visible child, then that row's second child,
     * whose first child must be the CheckBox. A null row skips the update, and a failed cast or a
     * missing child is caught and printed.
     */
    public void setRecordingServiceState(boolean checked) {
    	try {
    		LinearLayout list = (LinearLayout)this.getListView().getChildAt(1);
            if(list != null)
            {
            	LinearLayout listChild = (LinearLayout)list.getChildAt(1);
                CheckBox checkBox = (CheckBox)listChild.getChildAt(0);
                checkBox.setChecked(checked);
    	        
            }
    	} catch(Exception e) { e.printStackTrace(); }
    }

	/**
	 * Called before the new value is stored, so sharedPrefs still holds the old value while the
	 * branches below run. Returning false discards the change.
	 */
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		returnFlag = true;
		PreferenceManager preferenceManager = getPreferenceManager();
		sharedPrefs = preferenceManager.getSharedPreferences();
		String key = preference.getKey();
		// audio_source is left out here and its summary is set at the end of its own branch
		// instead.
		if(!key.equals("audio_source"))
			setSummary(key, newValue.toString());
		if(key.equals("service_run"))
		{
			// Turning off a running service needs confirmation, so the change is rejected for now
			// and the dialog decides. Turning it on takes effect at once and clears the recording
			// notification.
			if(AppSettings.isServiceRun(getBaseContext()))
			{
				returnFlag = false;
				showAlertDialog(DialogAction.servicerun);
			}
			else
			{
				AppSettings.setServiceRun(getBaseContext(), true);
				RecordingNotificationManager.getInstance(getBaseContext()).clearRecordingNotification();
			}
		}
		else if(key.equals("external_player"))
		{
			// The old value is false here, so switching the external player on goes through a
			// confirmation dialog first.
			if(!sharedPrefs.getBoolean("external_player", false))
			{
				returnFlag = false;
				showAlertDialog(DialogAction.external_player);
			}
		}
		else if(key.equals("disable_bt"))
		{
			// The old value is true here, so switching this option off goes through a confirmation
			// dialog first.
			if(sharedPrefs.getBoolean("disable_bt", false))
			{
				returnFlag = false;
				showAlertDialog(DialogAction.bluetoothdisable);
			}
		}
		else if(key.equals("default_mode"))
		{
			Intent intent = new Intent();
			intent.setAction("appstar.callrecorder.custom.intent.DEFAULT.MODE");
			getBaseContext().sendBroadcast(intent);
		}
		else if(key.equals("inbox_max_rec_limit"))
		{
			sharedPrefs.getString("inbox_max_rec_limit", "40");
			String value = (String)newValue;
			// Example: choosing 500 without notificationEnabled rejects the value, keeps the old
			// summary (see setSummary) and offers the store link instead.
			if((value.equals(INBOX_SIZE_PRO_ONLY[0])) || (value.equals(INBOX_SIZE_PRO_ONLY[1])))
			{
				if(!AppSettings.notificationEnabled)
				{
					returnFlag = false;
					AppSettings.showConfirmDialog(this, R.string.redirect_to_google_play, "market://details?id=honey.appstuners.callpro");
				}
			}
		}
		else if(key.equals("shake_enable")) {
			preferenceManager.findPreference("shake_sensitivity").setEnabled(newValue == Boolean.TRUE);
		} else if(key.equals("newcall_status_notification")) {
			preferenceManager.findPreference("newcall_notification_caller_image").setEnabled(newValue == Boolean.TRUE);
		} else if(key.equals("app-theme")) {
			// The theme change is accepted so the restarted app reads the new value.
			AppUtils.restartApplication(this);
			returnFlag = true;
		} else if(key.equals("audio_source")) {
			// The else belongs to the inner if, so both checks run only when VOICE_CALL is chosen.
			// If it is not yet enabled, a finished test shows the warning; otherwise the test-done
			// flag is reset. Every audio source change is accepted.
			if(Integer.parseInt(newValue.toString()) == MediaRecorder.AudioSource.VOICE_CALL)
				if(!AppSettings.getBooleanPref(recordingPreferencesActivity, "audio-source-voice-call-enabled", false) && AppSettings.getBooleanPref(recordingPreferencesActivity, "audio-source-voice-call-test-done", false))
					showAlertDialog(DialogAction.voice_call_warning);
				else if(!AppSettings.getBooleanPref(recordingPreferencesActivity, "audio-source-voice-call-enabled", false))
					AppSettings.setBooleanPref(recordingPreferencesActivity, "audio-source-voice-call-test-done", false);
			setSummary(key, newValue.toString());
			returnFlag =  true;
		}
		return returnFlag;
	}

	/**
	 * Each recorder step sits in its own try because stop throws on a recorder that never started,
	 * and release must still run after that. The test file path is built from recording_path the
	 * same way as elsewhere.
	 */
	void deleteTestFile(Resources resources, MediaRecorder mediaRecorder, String unused)
	{
		File testFile = null;
		if(mediaRecorder != null)
		{
			try
			{
				mediaRecorder.stop();
			}
			catch(Exception e)
			{
			}
			try
			{
				mediaRecorder.release();
			}
			catch(Exception e)
			{
			}
		}
			
		try
		{
			String str1 = sharedPrefs.getString("recording_path", "/sdcard/CallRecordings");
			StringBuilder builder = new StringBuilder();
			builder.append(str1);
			builder.append("/testtest.txt");
			testFile = new File(builder.toString());
		}
		catch(Exception e)
		{
			
		}
		try {
			testFile.delete();
		} catch(Exception e) {
			
		}
	}

	/**
	 * Maps stored codes to readable summaries; a value that matches no case leaves the summary
	 * unchanged. Several keys can be sent without harm because each block checks its own key.
	 */
	public void setSummary(String key, String value)
	{
		if(key.equals("file_type"))
		{
			if(value.equals("0"))
				preferenceManager.findPreference("file_type").setSummary("3gp");
			else if(value.equals("1"))
				preferenceManager.findPreference("file_type").setSummary("AMR");
			else if(value.equals("2"))
				preferenceManager.findPreference("file_type").setSummary("wav");
		}
		if(key.equals("audio_source"))
		{
			// Compares against MediaRecorder constants turned into text; for example MIC is 1, so
			// a stored "1" shows Mic.
			if(value.equals(MediaRecorder.AudioSource.MIC+""))
				preferenceManager.findPreference("audio_source").setSummary("Mic");
			else if(value.equals(MediaRecorder.AudioSource.VOICE_CALL+""))
				preferenceManager.findPreference("audio_source").setSummary("Voice Call");
			else if(value.equals(MediaRecorder.AudioSource.VOICE_UPLINK+""))
				preferenceManager.findPreference("audio_source").setSummary("Voice Uplink");
			else if(value.equals(MediaRecorder.AudioSource.VOICE_DOWNLINK+""))
				preferenceManager.findPreference("audio_source").setSummary("Voice Downlink");
			else if(value.equals(MediaRecorder.AudioSource.CAMCORDER+""))
				preferenceManager.findPreference("audio_source").setSummary("Camcorder");
			else if(value.equals(MediaRecorder.AudioSource.VOICE_RECOGNITION+""))
				preferenceManager.findPreference("audio_source").setSummary("Voice Recognition");
			else if(value.equals(MediaRecorder.AudioSource.VOICE_COMMUNICATION+""))
				preferenceManager.findPreference("audio_source").setSummary("Voice Communication");
		}
		
		if(key.equals("default_mode"))
		{
			String[] stringArrayDefaultOperationModes = appRes.getStringArray(R.array.DefaultOperationModes);
			// Mode 0 disables contacts_to_record and enables contacts_to_ignore; modes 1 and 2 do
			// the opposite. The summary comes from the matching index of DefaultOperationModes.
			if(value.equals("0"))
			{
				preferenceManager.findPreference("contacts_to_record").setEnabled(false);
				preferenceManager.findPreference("contacts_to_ignore").setEnabled(true);
				preferenceManager.findPreference("default_mode").setSummary(stringArrayDefaultOperationModes[0]);
			}
			else if(value.equals("1"))
			{
				preferenceManager.findPreference("contacts_to_record").setEnabled(true);
				preferenceManager.findPreference("contacts_to_ignore").setEnabled(false);
				preferenceManager.findPreference("default_mode").setSummary(stringArrayDefaultOperationModes[1]);
			}
			else if(value.equals("2"))
			{
				preferenceManager.findPreference("contacts_to_record").setEnabled(true);
				preferenceManager.findPreference("contacts_to_ignore").setEnabled(false);
				preferenceManager.findPreference("default_mode").setSummary(stringArrayDefaultOperationModes[2]);
			}
		}
		if(key.equals("inbox_max_rec_limit"))
		{
			boolean flag = false;
			if((value.equals(INBOX_SIZE_PRO_ONLY[0])) || (value.equals(INBOX_SIZE_PRO_ONLY[1])))
				flag = true;
			// Example: "40" always shows, while "1000" shows only when notificationEnabled is
			// true, otherwise the previous summary stays.
			if((AppSettings.notificationEnabled) || (!flag))
				preferenceManager.findPreference("inbox_max_rec_limit").setSummary(value);
		}
	}

	/**
	 * Static, so it can run from any Context. It builds a plain-text send intent whose body is
	 * formatted with the app's market URL, using the pro subject and body when notificationEnabled
	 * is true.
	 */
	public static void shareApp(Context context)
	{
		Resources resources = context.getResources();
		MimeTypeMap singleton = MimeTypeMap.getSingleton();
		String extension = "txt";
		String mimeType = singleton.getMimeTypeFromExtension(extension);
		Intent intent = new Intent(Intent.ACTION_SEND);
		String share_app_msg_subject = resources.getString(R.string.share_app_msg_subject);
		if(AppSettings.notificationEnabled)
			share_app_msg_subject = resources.getString(R.string.share_app_msg_subject_pro);
		String body = resources.getString(R.string.share_app_msg_body);
		if(AppSettings.notificationEnabled)
			body = resources.getString(R.string.share_app_msg_body_pro);
		StringBuilder marketUrl = new StringBuilder();
		marketUrl.append("http://market.android.com/details?id=");
		marketUrl.append(AppSettings.getPackageName(context));
		String text = String.format(body, marketUrl.toString());
		intent.setType(mimeType);
		// Empty subject or text strings are left out of the intent rather than sent as empty
		// extras.
		if(!"".equals(share_app_msg_subject))
			intent.putExtra(Intent.EXTRA_SUBJECT, share_app_msg_subject);
		if(!"".equals(text))
			intent.putExtra(Intent.EXTRA_TEXT, text);
		try
		{
			// A failure to start the chooser shows a toast instead of crashing.
			Intent chooser = Intent.createChooser(intent, resources.getString(R.string.share_recording));
			context.startActivity(chooser);
		} catch (Exception e) {
			Toast.makeText(context, resources.getString(R.string.failed_to_share) + "!\n" + resources.getString(R.string.please_use_external_program), Toast.LENGTH_LONG).show();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 43522432 is the request code used when starting DirectoryPicker
		if(requestCode == 43522432) {
			// A cancelled picker changes nothing.
			if(resultCode == RESULT_OK) {
				// The picked directory always gets /CallRecordings appended; for example
				// "/storage/x" is stored as "/storage/x/CallRecordings".
				Bundle extras = data.getExtras();
				StringBuilder chosenPath = new StringBuilder();
				chosenPath.append((String)extras.get("chosenDir"));
				String str = "/CallRecordings";
				chosenPath.append(str);
				str = chosenPath.toString();
				preferenceManager.findPreference("recording_path").setSummary(str);
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putString("recording_path", str);
				// commit writes synchronously, so the new path is stored before this method
				// returns.
				editor.commit();
			}
		}
	}


	public void showSensitivityDialog(Context appCtx)
	{
		// The shake detector is registered here at normal delay so test shakes are picked up while
		// the dialog is open.
		mSensorManager.registerListener(mShakeDetector, mAccelerometer,	SensorManager.SENSOR_DELAY_NORMAL);
		final Dialog alertDialog = new Dialog(appCtx);
		alertDialog.setTitle(appRes.getString(R.string.shake_sensitivity));
		LinearLayout layout = new LinearLayout(appCtx);
		layout.setOrientation(LinearLayout.VERTICAL);

		SeekBar seekBar = new SeekBar(appCtx);
		// Maps the stored shake value, treated as lying between 3 and 40, inversely onto 0–100.
		// For example 12 gives round(100*9/37)=24, so progress is 76; 3 gives 100 and 40 gives 0.
		// AppSettings.shakeThreshold is used when nothing is stored.
		seekBar.setProgress((100-Math.round((100*(((float)sharedPrefs.getInt("shake_value", AppSettings.shakeThreshold)-3)/(40-3))))));
		seekBar.setOnSeekBarChangeListener(new ShakeSeekBarListener(this));
		layout.addView(seekBar);
		
		TextView textNewLine = new TextView(appCtx);
		textNewLine.setText("\n");
		textNewLine.setWidth(240);
		textNewLine.setPadding(4,0,4,5);
		layout.addView(textNewLine);
		
		Button closeButton = new Button(appCtx);
		closeButton.setText(appRes.getString(R.string.close));
		// The close button and the dismiss listener both get this activity, so their handlers can
		// reach its sensor fields.
		closeButton.setOnClickListener(new DialogDismissClickListener(this, alertDialog));
		layout.addView(closeButton);
		alertDialog.setOnDismissListener(new ShakeDetectorDismissListener(this));

		alertDialog.setContentView(layout);
		alertDialog.show();
	}

	/**
	 * Builds a non-cancelable yes/cancel dialog whose message depends on the action. Both button
	 * listeners get the same action, so the follow-up work for each action lives in those listener
	 * classes.
	 */
	public void showAlertDialog(DialogAction action) {
		Resources appRes = getResources();
		String str = "";
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		switch(action) {
		case servicerun:
			str = appRes.getString(R.string.are_you_sure_turn_off_automatic_recording);
			break;
		case voice_call_warning:
			str = appRes.getString(R.string.are_you_sure_try_again_voice_call);
			break;
		case external_player:
			str = appRes.getString(R.string.are_you_sure_external_player);
			break;
		case bluetoothdisable:
			str = appRes.getString(R.string.are_you_sure_turn_off_bluetooth_disable);
			break;
		case recordingnotification:
			// The recordingnotification message is two resource strings joined by a space and a
			// newline.
			StringBuilder message = new StringBuilder();
			message.append(appRes.getString(R.string.are_you_sure));
			message.append(" \n");
			message.append(appRes.getString(R.string.acr_service_to_be_killed));
			str = message.toString();
			str = String.format(str);
			break;
		case resetrecordingspath:
			str = appRes.getString(R.string.are_you_sure_reset_recordings_path);
		}
			
		// set dialog message
		alertDialogBuilder
		.setMessage(str)
		.setCancelable(false)
		.setPositiveButton(appRes.getString(R.string.yes),new PreferenceDialogClickListener(this, action))
		.setNegativeButton(appRes.getString(R.string.cancel),new AudioSourceDialogClickListener(this, action));

		// create alert dialog
		AlertDialog alertDialognew = alertDialogBuilder.create();

		// show it
		alertDialognew.show();
	}
}
