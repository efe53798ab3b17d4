/*
 * Shows the details screen for one call recording and turns it into a list of action rows (play,
 * save, cloud upload or offline, comment, delete, share, call, history, contact and list
 * membership) built from two parallel lists of titles and icon resource ids. load() runs from
 * onCreate and onNewIntent and fills Id, path, contactid and recordingEntry, either from the
 * newest database row or from intent extras written by getDetailsIntent. onResume then re-reads
 * the entry by Id, registers a sync-finished receiver that onPause unregisters, and calls
 * updateList() to rebuild the rows and header texts. Database access brackets openReadable or
 * openWritable with close on one shared RecordingsManager. Cloud playback, download and save run
 * on background threads behind progress dialogs, and goBack() picks between finishing and
 * relaunching the main activity.
 */
package honey.appstuners.call.onecore;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.MenuItem;
import com.dropbox.client2.exception.DropboxException;

import honey.appstuners.call.one.R;
import honey.appstuners.call.onecore.ads.AdManager;
import honey.appstuners.call.onecore.cloud.CloudStorage;
import honey.appstuners.call.onecore.cloud.CloudServiceFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class RecordingDetailsActivity extends SherlockListActivity {
	public static final String TAG = "RecordingDetailsActivity";
	/**
	 * Set to this in onCreate, so the most recently created instance is reachable without a
	 * reference being passed around.
	 */
	public static RecordingDetailsActivity recordingDetailsActivityPtr = null;
	
	SharedPreferences preferences = null;
	SharedPreferences sharedPrefs = null;
	RecordingsManager recordingManager;
	RecordingEntry recordingEntry;
	/**
	 * Recording row id; -1 when the launching intent has no "id" extra, and onResume only
	 * overwrites it with extras that are zero or greater.
	 */
	int Id;
	String path;
	/**
	 * Contact row id, -1 when absent; a value above 0 enables the contact card and list-membership
	 * rows, while ShowContactPhoto tries a photo for any value above -1.
	 */
	long contactid;
	private BroadcastReceiver receiver;
	String commentSubject = "";
	private RecordingEntryAdapter adapter;
	/**
	 * Parallel to titles: entry i of icons is the icon for title i, so every title added in
	 * updateList must be followed by exactly one icon add.
	 */
	private ArrayList<Integer> icons;
	private ArrayList<String> titles;
	Resources appRes = null;
	Resources res = null;
	ProgressDialog progressDialog;
	AlertDialog msgDialog;
	/**
	 * True when opened with the "load-last" extra; load() then takes the newest database recording
	 * instead of extras, and goBack() returns to the main activity.
	 */
	private boolean loadLast;
	Handler handler = null;
	/**
	 * From the "count_down" extra: starts the countdown in load(), puts a back-to-app row first,
	 * marks some titles as pro-only, and lets onPause finish the activity once finishFlag is set.
	 */
	boolean bCountDown = false;
	NotificationManager notificationManager;
	boolean itemClickFlag = false;
	boolean finishFlag = false;
	/**
	 * Holds the intent from onNewIntent, because getIntent() keeps returning the first one;
	 * getCurrentIntent() falls back to getIntent() while this is null.
	 */
	private Intent lastIntent;
	ActivityWrapper progressManager;
	MobileNetworkWarner netMgr;
	private boolean backToMainActivity = false;

	/**
	 * Icon resource ids resolved from the current theme in onCreate; each is 0 if the theme does
	 * not define its attribute.
	 */
	private int contactResourceId;
	private int medContactResourceId;
	private int playResourceId;
	private int trashResourceId;
	private int shareResourceId;
	private int saveResourceId;
	private int editResourceId;
	private int callResourceId;
	private int autosaveAddResourceId;
	private int autosaveRemoveResourceId;
	private int contactAddResourceId;
	private int contactRemoveResourceId;
	private int historyResourceId;
	private int cloudUploadResourceId;
	private int pinResourceId;
	private int backResourceId;

	// Cloud Related variables...
	CloudStorage cloudService;
	/**
	 * Never null; "history" or "history_from_edit" hides the calls-history row.
	 */
	private String calledFrom = "";
	/**
	 * ".tmp" folder under the recording path preference, used for cloud copies played from a
	 * temporary file.
	 */
	private String tmpDirPath;
	RecordingProgressDialog updateDialog;
	/**
	 * Reset to false by each load(); playRecording goes through the network check while it is
	 * false.
	 */
	boolean tmpDownloaded;
	boolean saveToCloudFlag = false;
	boolean automaticSaveToCloudFlag = false;
	
	private AdManager adsManager = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    // Runs before super.onCreate, so whatever it applies to the activity is in place before
	    // the theme attributes below are read.
	    AppUtils.loadTheme(this);
		super.onCreate(savedInstanceState);
		Log.d(TAG, "On Create");
		
		// The array order fixes the index read for each id below, from 0 for contactIcon to 15 for
		// navigationBackIcon; inserting an attribute shifts every later index.
		int[] attrs = new int[] {
				R.attr.contactIcon,
				R.attr.contactMedIcon,
				R.attr.detailsPlay,
				R.attr.trashIcon,
				R.attr.shareIcon,
				R.attr.saveIcon,
				R.attr.editIcon,
				R.attr.callIcon,
				R.attr.autosaveAddIcon,
				R.attr.autosaveRemoveIcon,
				R.attr.contactAddIcon,
				R.attr.contactRemoveIcon,
				R.attr.historyIcon,
				R.attr.cloudUploadIcon,
				R.attr.pinIcon,
				R.attr.navigationBackIcon
		};
		TypedArray arr = getTheme().obtainStyledAttributes(attrs);
		
		contactResourceId = arr.getResourceId(0, 0);
		medContactResourceId = arr.getResourceId(1, 0);
		playResourceId = arr.getResourceId(2, 0);
		trashResourceId = arr.getResourceId(3, 0);
		shareResourceId = arr.getResourceId(4, 0);
		saveResourceId = arr.getResourceId(5, 0);
		editResourceId = arr.getResourceId(6, 0);
		callResourceId = arr.getResourceId(7, 0);
		autosaveAddResourceId = arr.getResourceId(8, 0);
		autosaveRemoveResourceId = arr.getResourceId(9, 0);
		contactAddResourceId = arr.getResourceId(10, 0);
		contactRemoveResourceId = arr.getResourceId(11, 0);
		historyResourceId = arr.getResourceId(12, 0);
		cloudUploadResourceId = arr.getResourceId(13, 0);
		pinResourceId = arr.getResourceId(14, 0);
		backResourceId = arr.getResourceId(15, 0);
		// The TypedArray is released after the last read; no values may be read from arr after
		// this line.
		arr.recycle();
		
		progressManager = new ActivityWrapper(this);

		appRes = getResources();
		netMgr = new MobileNetworkWarner(this);
		
		AppSettings.setupActionBarHomeLegacy(this, getSupportActionBar());		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// A single message dialog kept for the activity's lifetime; raiseError only changes its
		// title and message before showing it.
		builder.setPositiveButton(appRes.getString(R.string.ok), new RecordingDetailsDismissListener(this));
		msgDialog = builder.create();

		recordingDetailsActivityPtr = this;
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		setContentView(R.layout.recording_detail);

		// Setup an instance of the appropriate cloud.
		cloudService = new CloudServiceFactory(this).getCloudService();
		// The factory may return null; the cloud branches in this class test for null, leaving
		// cloud rows and cloud playback out.
		if (cloudService != null) {
			cloudService.init();
		}
		
		Intent i = getIntent();
		// These flags are read before load(), which branches on loadLast and bCountDown.
		loadLast = i.getBooleanExtra("load-last", false);
		bCountDown = i.getBooleanExtra("count_down", false);
		backToMainActivity  = i.getBooleanExtra("back-to-main", false);
		recordingManager = new RecordingsManager(this);
		// Needs recordingManager and the content view to exist, since it queries the database and
		// sets the photo and call-type images.
		load();
		// Created even when load() has already finished the activity, so the unguarded adsManager
		// calls in onResume, onPause and onDestroy have an object.
		adsManager = new AdManager(this, sharedPrefs, (ViewGroup) findViewById(R.id.adContainer2));
		adsManager.loadBanner();
		
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Only the home button is handled; true is returned for every item, so other items are
	    // consumed without any action.
	    switch (item.getItemId()) {
	        case android.R.id.home:
	        	goBack();
	        	break;
	        default:
	        	break;	    
	    }
	    return true;
	}
	
	@Override
	protected void onDestroy() {
		adsManager.destroyAd();
		super.onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent) {
		Log.d(TAG, "New Intent");
		
		// backToMainActivity is not re-read here, so it keeps the value from the intent that
		// created the activity.
		loadLast = intent.getBooleanExtra("load-last", false);
		bCountDown = intent.getBooleanExtra("count_down", false);
		// Stored before load() so that load(), onResume and updateList read the new extras through
		// getCurrentIntent().
		lastIntent = intent;
		load();
	}

	public void countDown() {
	    // The handler is created before the timer starts; the timer gets a 10000 ms total with a
	    // 1000 ms interval.
	    handler = new CountDownHandler(this);
		// Run first count_down ten seconds
		CountDownTickTimer ct = new CountDownTickTimer(this, 10000, 1000);
		ct.start();
	}
	
	// Maps a Dropbox string resource to the matching one of the active cloud service.
	final int getResourceForCloud(int resId) {
		// Without a cloud service the Dropbox id is returned unchanged; otherwise service type 0
		// keeps the Dropbox string, type 1 swaps in the Google Drive string, and any other type or
		// unlisted id passes through, e.g. rec_detail_dropbox_upload with type 1 becomes
		// rec_detail_gdrive_upload.
		if (cloudService != null) {
			switch (resId) {
				case R.string.save_to_dropbox_too:
					switch (cloudService.getServiceType()) {
						case 0:
							resId = R.string.save_to_dropbox_too;
							break;
						case 1:
							resId = R.string.save_to_gdrive_too;
							break;
					}
					break;
				case R.string.rec_detail_dropbox_upload:
					switch (cloudService.getServiceType()) {
						case 0:
							resId = R.string.rec_detail_dropbox_upload;
							break;
						case 1:
							resId = R.string.rec_detail_gdrive_upload;
							break;
					}
					break;
				
				case R.string.save_always_dropbox:
					switch (cloudService.getServiceType()) {
						case 0:
							resId = R.string.save_always_dropbox;
							break;
						case 1:
							resId = R.string.save_always_gdrive;
							break;
					}
					break;
				case R.string.delete_recording_dropbox_and_device:
					switch (cloudService.getServiceType()) {
						case 0:
							resId = R.string.delete_recording_dropbox_and_device;
							break;
						case 1:
							resId = R.string.delete_recording_gdrive_and_device;
							break;
					}
					break;
				case R.string.failed_to_download_from_dropbox:
					switch (cloudService.getServiceType()) {
						case 0:
							resId = R.string.failed_to_download_from_dropbox;
							break;
						case 1:
							resId = R.string.failed_to_download_from_gdrive;
							break;
					}
					break;
				case R.string.failed_to_delete_from_dropbox:
					switch (cloudService.getServiceType()) {
						case 0:
							resId = R.string.failed_to_delete_from_dropbox;
							break;
						case 1:
							resId = R.string.failed_to_delete_from_gdrive;
							break;
					}
					break;
			}
		}
		return resId;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        // The pending call notification is cleared every time the screen comes to the front.
        RecordingNotificationManager.getInstance(this).cancelCallNotification();
		adsManager.resumeAd();
		Intent i = getCurrentIntent(); 
		// Only a non-negative id replaces Id, so a load-last launch keeps the Id that load() found
		// in the database.
		int id = i.getIntExtra("id", -1);
		if (id >= 0)
			Id = id;
		
		TextView commentTxt = (TextView) findViewById(R.id.comment_subject);
		String commentSubject = "";
		// The finally block closes the manager even if a query throws.
		try {
			recordingManager.openReadable();
			commentSubject = recordingManager.getCommentSubject(Id);
			recordingEntry = recordingManager.getRecordingById(Id);
		} finally {
			recordingManager.close();
		}
		// An empty subject hides the view so no blank line takes space; otherwise it is shown with
		// the text.
		if(commentSubject.length() == 0){
			commentTxt.setVisibility(View.GONE);
		}
		else{
        	commentTxt.setVisibility(View.VISIBLE);
			commentTxt.setText(commentSubject);
		}
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);		
		
        // A fresh receiver is registered on every resume and the matching unregister is in
        // onPause, keeping the two calls paired.
        receiver = new SyncFinishedReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
        		new IntentFilter("com.appstar.broadcast.sync.finished"));                
        // The entry is re-read from the database so the rows reflect changes made while paused,
        // such as a comment edited in CommentsActivity or a new status.
        if (Id >= 0) {
        	try {
        		recordingManager.openReadable();
        		recordingEntry = recordingManager.getRecordingById(Id);
        	} finally {
        		recordingManager.close();
        	}
			updateList();
        }
	}

	public void load() {
		itemClickFlag = false;
		String phoneNumber;
		String name;
		long time;
		int status;
		int type;
		String call_duration;
		int cloudLocation;
		String cloudPath = "";
		String cloudKey = "";
		// The countdown starts on every load with the flag set, including loads from onNewIntent.
		if (bCountDown) {
			countDown();
		}
		// Takes the newest recording; when there is none, the main activity is launched, this one
		// finishes, and nothing below runs.
		if (loadLast) {
			recordingManager.openReadable();
			recordingEntry = recordingManager.getLatestRecording();
			if (recordingEntry != null) {
				// Details are resolved before the contact id and call type are read from the
				// entry.
				recordingEntry.resolveDetails(this);
				Id = recordingEntry.getRecordingId();
				path = recordingEntry.getFilePath();
				contactid = recordingEntry.getContactId();
				type = recordingEntry.getTypeId();
				commentSubject = recordingManager.getCommentSubject(Id);
			} else {
				loadMainActivity();
				recordingManager.close();
				return;
			}
			recordingManager.close();
		} else {
			// Missing extras fall back to id -1, status -1, contactid -1, call_type 0 and
			// cloud_location 0; missing strings stay null.
			Intent i = getCurrentIntent();
			Id = i.getIntExtra("id", -1);
			name = i.getStringExtra("name");
			phoneNumber = i.getStringExtra("phoneNumber");
			path = i.getStringExtra("path");
			time = i.getLongExtra("time", 0);
			status = i.getIntExtra("status", -1);
			contactid = i.getLongExtra("contactid", -1);
			type = i.getIntExtra("call_type", 0);
			call_duration = i.getStringExtra("call_duration");
			cloudLocation = i.getIntExtra("cloud_location", 0);
			cloudPath = i.getStringExtra("cloud_path");
			cloudKey = i.getStringExtra("cloud_meta_path");
			calledFrom = (i.getStringExtra("called_from") == null ? "" : i.getStringExtra("called_from"));
			recordingManager.openReadable();
			commentSubject = recordingManager.getCommentSubject(Id);
			recordingManager.close();
			// Built from extras, not from the database; onResume replaces it with the stored row
			// whenever Id is 0 or greater.
			recordingEntry = new RecordingEntry(this.getBaseContext(), Id, name, path, phoneNumber,
					time, status, contactid, type, call_duration, commentSubject, cloudLocation, cloudPath, cloudKey);
		}
		res = this.getResources();
		
		// For example the default recording path gives "/sdcard/CallRecordings/.tmp".
		tmpDirPath = String.format("%s/%s", sharedPrefs.getString("recording_path", "/sdcard/CallRecordings"), ".tmp");
		// A newly loaded recording must not be treated as already downloaded.
		tmpDownloaded = false;
		
		ShowContactPhoto(contactid);
		ShowInOutCallIcon(type);
		// Restores the scroll position that onPause() stored in AppSettings.detailsListPosition.
		if(AppSettings.detailsListPosition!=0){
			getListView().setSelection(AppSettings.detailsListPosition);
		}
	}
	
	final boolean isUnknown() {
		// A recording counts as unknown exactly when hasCallerNumber() fails.
		return !hasCallerNumber();
	}
	
	private boolean hasCallerNumber() {
		// Requires a non-null, non-empty number made only of digits, '#', '*' and '+', e.g.
		// "+4912345#" passes while "Private" fails.
		return recordingEntry.getPhoneNumber() != null && (recordingEntry.getPhoneNumber().length() != 0) &&
				recordingEntry.getPhoneNumber().matches("[[0-9][#][*][+]]*");
	}
	
	/**
	 * Rebuilds both lists from scratch in a fixed order on every call, so row positions shift with
	 * the entry's state, the flags and the preferences.
	 */
	final void updateList() {
		Intent intent = getCurrentIntent();
		titles = new ArrayList<String>();
		icons = new ArrayList<Integer>();
		// In countdown mode the first row, with the back icon, leads back to the app.
		if (bCountDown) {
			titles.add(res.getString(R.string.app_name));
			icons.add(backResourceId);
		}

		titles.add(res.getString(R.string.rec_detail_play));
		icons.add(playResourceId);

		// Status 0 offers Save; any other status may instead offer a cloud upload or offline row.
		if (recordingEntry.getStatus() == 0) {
			titles.add(res.getString(R.string.save));
			icons.add(saveResourceId);
			
		} else {
		    // Add the cloud upload or offline menu items where applicable.
			if (cloudService != null && cloudService.isAuthenticated()) {
				// A visible entry that is neither playable nor saved gets the upload row; an entry
				// that is not visible but playable gets the offline row with the pin icon.
				if (recordingEntry.isVisible()) {
					if (!recordingEntry.isPlayable() && 
							!recordingEntry.isSaved()) {
						titles.add(res.getString(getResourceForCloud(R.string.rec_detail_dropbox_upload)));
						icons.add(cloudUploadResourceId);
					}			
				} else {
					if (recordingEntry.isPlayable()) {
						titles.add(res.getString(R.string.rec_detail_offline));
						icons.add(pinResourceId);
					}
				}
			}
		}
		// Without notificationEnabled in countdown mode the row still appears, only with the
		// pro-only suffix added to its title.
		if (!AppSettings.notificationEnabled && bCountDown) {
			titles.add(res.getString(R.string.rec_detail_edit_comment) + " (" + res.getString(R.string.only_in_pro) + ")");
		} else {
			titles.add(res.getString(R.string.rec_detail_edit_comment));
		}
		icons.add(editResourceId);

		titles.add(res.getString(R.string.delete));
		icons.add(trashResourceId);

		if (!AppSettings.notificationEnabled && bCountDown) {
			titles.add(res.getString(R.string.share) + " (" + res.getString(R.string.only_in_pro) + ")");
		} else {
			titles.add(res.getString(R.string.share));
		}
		icons.add(shareResourceId);

		if (recordingEntry.getPhoneNumber() != null
				&& recordingEntry.getPhoneNumber().length() > 0) {
			// The call row needs a number that passes hasCallerNumber().
			if (! isUnknown()) {
				titles.add(res.getString(R.string.rec_detail_call));
				icons.add(callResourceId);
			}
		}
		// The history row is left out when the screen was opened from a history screen.
		if (! isUnknown()
				&& ! calledFrom.equals("history")
				&& ! calledFrom.equals("history_from_edit")) {
			titles.add(res.getString(R.string.callsHistory));
			icons.add(historyResourceId);
		}
		// Contact rows need a stored contact id greater than 0.
		if (contactid > 0) {
			titles.add(res.getString(R.string.rec_detail_contact_card));
			icons.add(contactResourceId);
			String defaultMode = sharedPrefs.getString("default_mode",
					"0");
			// Mode 0 means the ignore list: an ignored contact gets the remove-from-ignore row;
			// any other mode checks the record list instead, and a recorded contact gets the
			// ignore row.
			int selected_mode = Integer.parseInt(defaultMode);
			RecordingsManager rm = recordingManager;
			// One openReadable covers all membership queries below and is closed at the end of the
			// branch.
			rm.openReadable();
            if (selected_mode == 0) {
                 if (rm.isIgnored(contactid)) {
                     titles.add(res.getString(R.string.rec_detail_remove_from_ignore_list));
                     icons.add(contactAddResourceId);
                 }
                 else {
                     titles.add(res.getString(R.string.rec_detail_ignore_list));
                     icons.add(contactRemoveResourceId);
                 }
             } else {
                 if (rm.isRecorded(contactid)) {
                     titles.add(res.getString(R.string.rec_detail_ignore_list));
                     icons.add(contactRemoveResourceId);
                 }
                 else {
                     titles.add(res.getString(R.string.rec_detail_remove_from_ignore_list));
                     icons.add(contactAddResourceId);
                 }
             }
            // The autosave row is always added for a contact; only its title gains the pro-only
            // suffix when notifications are disabled.
            if(!AppSettings.notificationEnabled){
            	if(rm.isAutosaved(contactid)) {
                    titles.add(res.getString(R.string.rec_detail_remove_from_autosave_list)+ " (" + appRes.getString(R.string.only_in_pro) + ")");
                    icons.add(autosaveRemoveResourceId);
                } else {
                    titles.add(res.getString(R.string.rec_detail_autosave_list)+ " (" + appRes.getString(R.string.only_in_pro) + ")");
                    icons.add(autosaveAddResourceId);
                }
            }else{
            	if(rm.isAutosaved(contactid)) {
                    titles.add(res.getString(R.string.rec_detail_remove_from_autosave_list));
                    icons.add(autosaveRemoveResourceId);
                } else {
                    titles.add(res.getString(R.string.rec_detail_autosave_list));
                    icons.add(autosaveAddResourceId);
                }
            }
            rm.close();
		} else {
			// With no contact id but a valid number, an add-contact row reuses the contact icon.
			if (! isUnknown()) {
				//Show Add Contact Card button if there is no contact id
				titles.add(res.getString(R.string.rec_detail_add_contact_card));
				icons.add(contactResourceId);
			}
		}
		// The adapter is created once; later calls hand it the new lists and notify it, so the
		// list keeps the same adapter.
		if (adapter == null) {
			adapter = new RecordingEntryAdapter(this, titles, icons);
			setListAdapter(adapter);
		} else {
			adapter.setData(titles, icons);
			adapter.notifyDataSetChanged();
		}
		String contactName = recordingEntry.getContactName(this);
		// The extension comes from the encoded path, e.g. a path ending in "rec.amr" gives "amr".
		String fileExtension = MimeTypeMap
				.getFileExtensionFromUrl(RecordingEntry.buildPathUri(path).getEncodedPath());

		// The title is the number when there is no contact name and the number is valid, the
		// unknown string when neither is usable, and otherwise "name (number)".
		if (contactName.equals("")){
			if(hasCallerNumber())
				setTitle(recordingEntry.getPhoneNumber());
			else setTitle(appRes.getString(R.string.unknown));
		}
		else{
			setTitle(String.format("%s (%s)", contactName, recordingEntry.getPhoneNumber().toString()));
		}
		TextView dateTextView = (TextView) findViewById(R.id.date_txt);
		dateTextView.setText(recordingEntry.formatTimestamp(this, true));
		
		TextView durationTextView = (TextView) findViewById(R.id.dur_txt);
		durationTextView.setText(recordingEntry.computeDuration(recordingEntry.getRecordingId()));

		TextView recTime = (TextView) findViewById(R.id.rec_time_txt);
		// A size of "0Bytes" shows only the extension; any other size is shown after the
		// extension.
		if(recordingEntry.getFileSize().equals("0Bytes")){
			recTime.setText(fileExtension);
		}
		else
			recTime.setText(String.format("%s %s", fileExtension, recordingEntry.getFileSize()));
		
        final ListView lv = getListView();
        // The click listener is set again on every rebuild and gets the list view itself.
        lv.setOnItemClickListener(new RecordingListItemClickListener(this, lv));
	}
	
	final void addToDrawerStatistics() {
		// Statistics are only updated for recordings with a valid number.
		if (! isUnknown()) {
			AppSettings.updateDrawerStatistics(this,
					recordingEntry.getPhoneNumber(), contactid);
		}
	}
	
	final void showSaveThisRecordingDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		LayoutInflater inflater = getLayoutInflater();
		// Inflated with a null root because the dialog supplies the parent once setView is called.
		final View v = inflater.inflate(R.layout.dialog_with_checkbox, null);
		CheckBox cloudCb = (CheckBox) v.findViewById(R.id.cb_save_to_cloud_too);
		CheckBox cloudAlwaysCb = (CheckBox) v.findViewById(R.id.cb_automatic_save_to_cloud);
		// The label follows the active cloud type, and the first checkbox's listener is given the
		// "always" checkbox.
		cloudCb.setText(getResourceForCloud(R.string.save_to_dropbox_too));
		cloudCb.setOnCheckedChangeListener(new SaveToCloudCheckListener(this, cloudAlwaysCb));
		builder.setView(v)
				.setPositiveButton(appRes.getString(R.string.yes), new SaveConfirmListener(this))
				.setNegativeButton(appRes.getString(R.string.cancel), new NoOpSaveDialogListener(this));
		// Create the AlertDialog object and show it
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	public void saveToCloud() {
		// The progress dialog is kept in a field and shown before the save task starts on its own
		// thread.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(appRes.getString(R.string.processing));
		progressDialog.show();
		new Thread(new SaveRecordingTask(this)).start();
	}

	public void ShowContactPhoto(long person) {
		ImageButton image = (ImageButton) findViewById(R.id.imageView1);
		// Any id above -1, including 0, tries to load a photo; a null bitmap or a missing contact
		// falls back to the medium contact icon.
		if (person > -1)
		{
			Bitmap contactImageBitmap = RecordingEntry.loadPhoto(person , getBaseContext(),1);
			if (contactImageBitmap != null)
				image.setImageBitmap(contactImageBitmap);
			else
				image.setImageResource(medContactResourceId);		
		}
		else
			image.setImageResource(medContactResourceId);		
	}

	// Show in or out call status
	public void ShowInOutCallIcon(int type) {
		ImageView image = (ImageView) findViewById(R.id.imageView2);

		// Type 0 shows the incoming icon, type 1 the outgoing icon; any other type leaves the
		// image unchanged.
		if (type == 0)
			image.setImageResource(R.drawable.in_call);
		else if (type == 1)
			image.setImageResource(R.drawable.out_call);
	}

	// OnClick
	public void onContactPhotoClick(View view) {
		// A stored contact opens its card, a valid number without a contact opens the add-contact
		// screen, and otherwise the tap does nothing.
		if (contactid > 0)
			OpenContactCard();
		else if (! isUnknown())
			CreateNewContactCard();
	}

	@Override
	protected void onPause() {
		adsManager.pauseAd();
		// Mirrors the registration made in onResume.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		// Saved here and restored by load() through setSelection.
		AppSettings.detailsListPosition = getListView().getFirstVisiblePosition();
		super.onPause();
		// The finish happens after super.onPause, and only in countdown mode once finishFlag has
		// been set.
		if (bCountDown && finishFlag) {
			finish();
		}
	}
	
	public void RecordDontRecordContact(long contactId) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		String recordMode = sharedPref.getString("default_mode", "0");
		// Mode "0" toggles the ignore list; any other mode toggles the record list.
		if (recordMode.equals("0")) {
			AddRemoveFromIgnoreList(contactId);
		} else {
			AddRemoveFromRecordList(contactId);
		}
	}

    public void AddRemoveFromIgnoreList(long contactId) {
        RecordingsManager rm = recordingManager;
        rm.openReadable();
        // Removing a contact from the ignore list happens at once and also adds it to the record
        // list; adding it to the ignore list first asks for confirmation.
        if(rm.isIgnored(contactId)) {
            rm.openWritable();
            rm.removeIgnoredContact(contactId);
            rm.addRecordContact(contactId);
            refreshRecordingSettings();
        } else {
            showAlertDialog(R.string.are_you_sure_dont_record_contact, contactId);
        }
        rm.close();
    }

    public void AddRemoveFromRecordList(long contactId) {
    	RecordingsManager rm = recordingManager;
        rm.openReadable();
        // The reverse of the ignore-list case: dropping a recorded contact asks for confirmation,
        // while recording an unrecorded one happens at once.
        if (rm.isRecorded(contactId)) {
            showAlertDialog(R.string.are_you_sure_dont_record_contact, contactId);
        } else {
            rm.openWritable();
            rm.addRecordContact(contactId);
            rm.removeIgnoredContact(contactId);
            refreshRecordingSettings();
        }
        rm.close();
    }
        
    final void refreshRecordingSettings() {
    	Intent intent = new Intent();
        // Broadcasts the settings-change action, then load() and updateList() rebuild the entry
        // and the rows so the toggled row shows its new state.
        intent.setAction("appstar.callrecorder.custom.intent.REFRASH.RECORDING.SETTINGS");
        sendBroadcast(intent);
        load();
        updateList();
    }
    
    public void showAlertDialog(int msg, final long contactId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled by the back key, so only Yes or Cancel closes it; the
        // confirm listener receives the message id and contact id.
        builder.setMessage(appRes.getString(msg)).setCancelable(false)
                .setPositiveButton(appRes.getString(R.string.yes), new RecordingSettingsConfirmListener(this, msg, contactId))
                .setNegativeButton(appRes.getString(R.string.cancel), new RecordingDetailsCancelListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void AddRemoveFromAutoSaveList(long contactId){
        RecordingsManager rm = recordingManager;
        rm.openReadable();
        // Both directions ask for confirmation; only the message differs.
        if(rm.isAutosaved(contactId))
            showAlertDialog(R.string.are_you_sure_dont_save_contact, contactId);
        else showAlertDialog(R.string.are_you_sure_save_contact, contactId);

        rm.close();
    }	

	public void OpenContactCard() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// For contact id 42 this yields the contacts content URI followed by "/42".
		Uri myContactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contactid));
		intent.setData(myContactUri);
		startActivity(intent);
	}

	public void CreateNewContactCard() {
		// Creates a new Intent to insert a contact
		Intent intent = new Intent(Intent.ACTION_INSERT);
		// Sets the MIME type to match the Contacts Provider
		intent.setType("vnd.android.cursor.dir/contact");

		/*
		 * Inserts new data into the Intent. This data is passed to the
		 * contacts app's Insert screen
		 */
		intent.putExtra(ContactsContract.Intents.Insert.PHONE, recordingEntry.getPhoneNumber());
		startActivityForResult(intent, 100);
	}
	
	final void editComment(int id) {
		Intent intent = new Intent(this, CommentsActivity.class);
		intent.putExtra("id", id);
		startActivity(intent);
	}
		
	private void openInternalPlayer(String path)
	{
		// An empty contact name falls back to the entry's display name; with no entry the player
		// gets an empty name.
		String contactName = "";
        if(recordingEntry!=null){
            contactName = recordingEntry.getContactName(this);
            if("".equals(contactName))contactName=recordingEntry.getDisplayName();
        }
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra("id", Id);
        intent.putExtra("contactid", contactid);
        intent.putExtra("filepath", path);
        intent.putExtra("name", contactName);
        if (recordingEntry != null) intent.putExtra("phoneNumber", recordingEntry.getPhoneNumber());
        startActivity(intent);
	}

	public void shareRecording(int id) {
		String fileExtension = MimeTypeMap
				.getFileExtensionFromUrl(RecordingEntry.buildPathUri(path).getEncodedPath());
		// lets find the proper MimeType for this file
		MimeTypeMap mime = MimeTypeMap.getSingleton();
		// The MIME type is looked up from the lower-cased extension of the current path.
		String mimetype = mime.getMimeTypeFromExtension(fileExtension.toLowerCase());
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		RecordingsManager rm = recordingManager;
		rm.openReadable();
		String commentSubject = rm.getCommentSubject(id);
		String commentBody = rm.getComment(id);
		rm.close();
		shareIntent.setType(mimetype);
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		// Subject and body are attached only when they are non-empty.
		if (!"".equals(commentSubject))
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, commentSubject);
		if (!"".equals(commentBody))
			shareIntent.putExtra(Intent.EXTRA_TEXT, commentBody);
		try {
			startActivity(Intent.createChooser(shareIntent,
					appRes.getString(R.string.share_recording)));
		} catch (Exception e) {
			Log.e(TAG,
					"Failed to share recording",
					e);
			String errorString = appRes.getString(R.string.failed_to_share) + "!\n"
					+ appRes.getString(R.string.please_use_external_program);
			Toast toast = Toast.makeText(this.getBaseContext(), errorString,
					Toast.LENGTH_LONG);
			toast.show();
		}
	}
	
	final void raiseError(String msg) {
		msgDialog.setTitle(appRes.getString(R.string.error));
		msgDialog.setMessage(msg);
		// Showing goes through runOnUiThread, so the background tasks can call raiseError
		// directly.
		runOnUiThread(new MessageDialogShowRunnable(this));
	}
	
	final void deleteActions(boolean isLocal, boolean isCloud) {
		ProgressDialog progressDlg = new ProgressDialog(this);
		String msg = appRes.getString(R.string.deleting);
		progressDlg.setMessage(msg + "...");
		RecordingsManager rm = recordingManager;
		rm.openWritable();
		// The flags say which copies to drop; the cloud push is requested only after the database
		// is closed, then the screen is left.
		rm.updateCloudStatus(recordingEntry, isLocal, isCloud);
		rm.close();
		rm.requestCloudPush();
		goBack();
	}
	
	public void deleteRecording() {
		// 1. Instantiate an AlertDialog.Builder with its constructor
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String msg = "";
		String PositiveMsg = appRes.getString(R.string.yes);
		String NeutralMsg = "";
		String NegativeMsg = "";
		msg = String.format(appRes.getString(R.string.delete_this_recording));

		builder.setCancelable(true);		
		// A playable recording offers three choices: Yes deletes everywhere, the neutral button
		// deletes the local copy only, and Cancel does nothing; otherwise a Yes/No dialog deletes
		// locally.
		if (recordingEntry.isPlayable()) {
			msg = String.format(appRes.getString(getResourceForCloud(R.string.delete_recording_dropbox_and_device)));
			PositiveMsg = appRes.getString(R.string.yes);
			NeutralMsg = appRes.getString(R.string.local_only);
			NegativeMsg = appRes.getString(R.string.cancel);
			builder.setPositiveButton(PositiveMsg, new DeleteAllConfirmListener(this))
			.setNeutralButton(NeutralMsg, new DeleteRecordingConfirmListener(this))
			.setNegativeButton(NegativeMsg, new NoOpDialogListener(this));
		} else {
			PositiveMsg = appRes.getString(R.string.yes);
			NegativeMsg = appRes.getString(R.string.no);
			builder.setPositiveButton(PositiveMsg, new DeleteLocalConfirmListener(this))
					.setNegativeButton(NegativeMsg, new NoOpDialogListener(this));
		}

		// 3. Get the AlertDialog from create()
		builder.setMessage(msg);
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	public void saveRecording() {
		saveRecording(null);
	}

	public void saveRecording(RecordingsManager rm) {
		boolean locked = false;
		// With no caller-supplied manager the shared one is opened and closed here; a manager
		// passed in is left open for its caller to close.
		if (rm == null) {
			rm = recordingManager;
			locked = true;
		}
		rm.openWritable();
		rm.markRecordingSaved(recordingEntry);
		if (locked) {
			rm.close();
		}
		goBack();
	}

	public void playFile(boolean useInternal) {
		playFile(false, useInternal);
	}
	
	final void playTmpFile(boolean useInternal) {
		playFile(true, useInternal);
	}

	final void playFile(boolean isTmp, boolean useInternal) {
		String filePath = path;
		// Temporary playback uses the downloaded copy in tmpDirPath instead of the stored path.
		if (isTmp) {
			filePath = getTmpPath();
		}

		Uri uri = RecordingEntry.buildPathUri(filePath);
		if(useInternal){
			openInternalPlayer(filePath);
		}else{
			String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.getEncodedPath());
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			mime.getMimeTypeFromExtension(fileExtension.toLowerCase());			
			Intent playIntent = new Intent(Intent.ACTION_VIEW);
			File file = new File(filePath);
			// The external player gets video/3gpp by default, and the lower-cased extension can
			// switch it to audio/amr or audio/wav, e.g. "call.WAV" gives audio/wav.
			String mimetype = "video/3gpp";
			if (fileExtension.toLowerCase().contains("3gp")) {
				mimetype = "video/3gpp";
			} else if (fileExtension.toLowerCase().contains("amr")) {
				mimetype = "audio/amr";
			} else if (fileExtension.toLowerCase().contains("wav")) {
				mimetype = "audio/wav";
			}			
			playIntent.setDataAndType(Uri.fromFile(file), mimetype);
			// A failure to start the external player is shown as a long toast, not thrown.
			try {
				startActivity(playIntent);
			} catch (Exception e) {				
				String errorString = appRes.getString(R.string.failed_to_play) + "!\n"
						+ appRes.getString(R.string.please_use_external_player);
				Toast toast = Toast.makeText(this.getBaseContext(), errorString,
						Toast.LENGTH_LONG);
				toast.show();
			}			
		}
	}
	
	final void downloadFromCloud() {
		String msg = appRes.getString(R.string.downloading);
		updateDialog = new RecordingProgressDialog(this,
				this, msg + "...");
		updateDialog.show();
		// The download runs on its own thread behind the progress dialog created above.
		new Thread(new DownloadFromCloudTask(this)).start();		
	}	

	final void prepareTmpDir() {
		File dir = new File(tmpDirPath);
		// On first use the folder is created with a marker file; afterwards every file except
		// ".nomedia" is deleted, so old temporary copies do not pile up.
		if (! dir.exists()) {
			dir.mkdirs();
			// Put an empty '.nomedia' file in the tmp dir
			// so the Media Scanner skips its files.
			File file = new File(String.format("%s/%s", tmpDirPath, ".nomedia"));

			try {
				file.createNewFile();
			} catch (IOException e) {
				Log.e("NewRecordingDetailsActivity",
						"Failed to create '.nomedia' file", e);
			}
		} else {
			for (String fn : dir.list()) {
				if (! fn.equals(".nomedia")) {
					File f = new File(String.format("%s/%s", tmpDirPath, fn));
					f.delete();
				}
			}
		}
	}	
	
	final String getTmpPath() {
		// For example the default path and file "rec.amr" give
		// "/sdcard/CallRecordings/.tmp/rec.amr".
		return String.format("%s/%s", tmpDirPath, recordingEntry.getFileName());
	}
	
	final void playFromCloud(boolean useInternal) {
		String msg = appRes.getString(R.string.downloading);
		updateDialog = new RecordingProgressDialog(this,
				this, msg + "...");
		updateDialog.show();
		// Like downloadFromCloud, but the task also gets the player choice.
		new Thread(new CloudDownloadTask(this, useInternal)).start();
	}	
	
	public void playThisRecording(boolean useInternal) {
		try {
			// A download failure and a missing file each set the error dialog and show a short
			// toast.
			playRecording(useInternal);
		} catch (DropboxException e) {
			Log.e("AutoCallRecorderLog", "Something went wrong while downloading.");
			raiseError(appRes.getString(R.string.failed_to_download_recording));
			Toast.makeText(this, appRes.getString(R.string.something_went_wrong_while_downloading), Toast.LENGTH_SHORT).show();
		} catch (FileNotFoundException e) {
			raiseError(appRes.getString(R.string.cant_find_recording));
			Log.e("AutoCallRecorderLog", "File not found.");
			Toast.makeText(this, appRes.getString(R.string.cant_find_recording), Toast.LENGTH_SHORT).show();
		}
	}
	
	public void playRecording(boolean useInternalPlayer) 
			throws DropboxException, FileNotFoundException {
		// Cloud playback applies when a signed-in service holds a playable entry that is not
		// visible; the first time goes through the mobile network check, later plays go straight
		// to playFromCloud, and everything else plays the local file.
		if (cloudService != null 
				&& cloudService.isAuthenticated() 
				&& recordingEntry.isPlayable()
				&& !recordingEntry.isVisible()) {
			if (!tmpDownloaded) {
				netMgr.checkNetworkThen(new PlayFromCloudTask(this, useInternalPlayer));
			} else {
				playFromCloud(useInternalPlayer);
			}
			
		} else {
			playFile(useInternalPlayer);
		}
	}	

	final void callContact() {
		String telNumber = "tel:" + recordingEntry.getPhoneNumber();
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(telNumber)));
	}
	
	private Intent getCurrentIntent() {
		// Falls back to the launching intent until onNewIntent supplies a newer one.
		if (lastIntent == null) {
			lastIntent = getIntent();
		}
		return lastIntent;
	}

	private void loadMainActivity() {
		// A NullPointerException while starting the main activity is logged, and the activity
		// finishes either way.
		try {
			startActivity(new Intent(this, AppSettings.mainActivityClass));
		} catch (NullPointerException e) {
			Log.e(TAG, "Failed to launch main activity", e);
		}
		finish();
	}
	
	private void goBack() {
		// Finishes normally unless the screen was opened with load-last or back-to-main, in which
		// case the main activity is relaunched.
		if (! (loadLast || backToMainActivity)) {
			finish();
		} else {
			loadMainActivity();
		}
	}
	
	@Override
	public void onBackPressed() {
		goBack();
	}
	
	public static Intent getDetailsIntent(Context context, RecordingEntry recEntry) {

		// The extra keys written here must match the ones load() reads; details are resolved
		// before the contact id, type, duration and cloud fields are read.
		Intent intent = new Intent(context, RecordingDetailsActivity.class);
		intent.putExtra("name", recEntry.getContactName(context));
		intent.putExtra("phoneNumber", recEntry.getPhoneNumber());
		intent.putExtra("time", recEntry.getDate().getTime());
		intent.putExtra("path", recEntry.getFilePath());
		intent.putExtra("id", recEntry.getRecordingId());
		if (!recEntry.isResolved()) {
			recEntry.resolveDetails(context);
		}
		intent.putExtra("contactid", recEntry.getContactId());
		intent.putExtra("status", recEntry.getStatus());
		intent.putExtra("call_type", recEntry.getTypeId());
		intent.putExtra("call_duration", recEntry.getDuration());
		intent.putExtra("cloud_location", recEntry.getState());
		intent.putExtra("cloud_path", recEntry.getLocation());
		intent.putExtra("cloud_meta_path", recEntry.getKey());
		return intent;
	}
}
