/*
 * Lists call recordings from the inbox, the saved list or one contact's call history, filters them
 * by the text typed into a search box, and lets the user select several entries to delete, share,
 * save or upload. load reads the launching intent's extras. loadSelected then rebuilds the
 * filtered list under a lock, keeping each entry's selection in a SelectionHelper and a
 * position-to-checked map, and posts adapterRefreshTask to the UI thread. Checkbox changes flow
 * through checkBoxCheckedChanged, actionMenuLaunchCheck and updateSpinner, which open or end an
 * action mode. Its spinner shows the selected count and the select-all and unselect-all choices.
 * Much of the state is static, including SearchCallsActivityPtr, the last list and the search text
 * saved in onPause, so it outlives a single instance.
 */
package honey.appstuners.call.onecore;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import honey.appstuners.call.one.R;
import honey.appstuners.call.onecore.cloud.CloudStorage;
import honey.appstuners.call.onecore.cloud.CloudServiceFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.locks.ReentrantLock;

public class SearchCallsActivity extends AbstractRecordingListActivity
{
	/**
	 * Static, so it is shared by every instance; removeAds destroys it and sets it back to null,
	 * after which pauseAds and resumeAds do nothing.
	 */
	private static AdView adView=null;
	/**
	 * The list most recently filtered by loadSelected, used in place of loadedRecordings whenever
	 * that is null.
	 */
	private static ArrayList<RecordingEntry> lastSubSequence = null;
	private static String searchTextBeforePause="";	//Contains The Text which was in SearchEditText before going to the DetailsActivity
	/**
	 * Set to the current instance in load; the static checkBoxCheckedChanged and the dialogs built
	 * in saveCallsFromList and deleteCallsFromList reach the activity through it.
	 */
	public static SearchCallsActivity SearchCallsActivityPtr = null;
	
	public  ActionMode getActionMode() {
		return mMode;
	}

	public void setActionMode(ActionMode mMode) {
		this.mMode = mMode;
	}
	/**
	 * Action mode started by showActionMenu; null whenever no action menu is shown, and
	 * hideActionMenu finishes it and clears it.
	 */
	ActionMode mMode;
	private IcsSpinner spinner;
	ArrayList<String> spinnerArray;
	ArrayAdapter<String> spinnerArrayAdapter;
	
	static Timer searchTimer=null;
	/**
	 * Set by checkBoxCheckedChanged when every listed entry is checked; updateSpinner then leaves
	 * out "select all" and shows the select-all checkbox as checked.
	 */
	private static boolean showOnlyUnselectAllInSpinnerFlag = false;
	/**
	 * Set when the selected count drops to zero with the action mode open; updateSpinner then ends
	 * the action mode instead of adding "unselect all".
	 */
	static boolean removeUnselectAllInSpinnerFlag = false;
	
	/**
	 * Refreshed at the end of load; chooses which buttons the save and delete dialogs offer and
	 * whether the cloud option can appear.
	 */
	private static boolean cloudIsAuthenticated = false;
	
	/**
	 * Set on every resume and cleared by the first showKeyboard call, so the keyboard is opened at
	 * most once per resume.
	 */
	private static boolean showKeyboardFlag = false;
    /**
     * Holds a RecordingSection ordinal; it is read and written only through the accessors that
     * lock loadSelectedFlagLock.
     */
    private static int loadSelectedFlag = RecordingSection.NONE.ordinal();
    private static final Object loadSelectedFlagLock = new Object();
    // Flag showing whether contactsUpdateThread is running.
    private static boolean contactsUpdateThreadIsRunningFlag = false;
    private static final Object contactsUpdateThreadLock = new Object();
    /**
     * Recomputed by checkBoxCheckedChanged from the current selection and passed to
     * SearchActionModeCallback.setMenuItemsVisible.
     */
    public static CloudSaveOption saveActionMenuFlag = CloudSaveOption.NONE;
    String oldEditBoxText="";
    boolean CheckBoxFlag=false;
    CheckableRecordingAdapter adapter;
    private Button closeButton;
	EditText searchEditText=null;
	public Intent intent = null;
	private CompoundButton.OnCheckedChangeListener selectAllCheckBoxListener;
	/**
	 * Maps a position in the filtered list to whether its checkbox is checked; load creates a new
	 * map and loadSelected fills it with the same positions as hashSubSequence.
	 */
	public HashMap<Integer,Boolean> hashCheckBoxSelection=null;
	/**
	 * Holds each filtered entry with its selected flag, keyed by the same positions as
	 * hashCheckBoxSelection; its getCount feeds the count shown in the spinner.
	 */
	public SelectionHelper hashSubSequence=null;
	public HashMap<Integer,Boolean> hashSubSeqBeforePause=null;
	ProgressDialog progDialog=null;
	ActivityWrapper progressManager=null;
	String searchCalledFrom="";
	String SelectedOption="";
	private String optionCalledFrom = "";
	String sNumber="";
	private AlertDialog msgDialog;
	private SharedPreferences sharedPrefs=null;
	/**
	 * The entries currently displayed; it is replaced under lock in loadSelected, and
	 * updateVisibility reads its size.
	 */
	ArrayList<RecordingEntry> localRecordingEntryList = null;
	boolean newHashWrapperFlag = false;
	private ReentrantLock lock = new ReentrantLock();
	boolean searchStopFlag = false;
	HashMap<String, String> contactsHash = null;
	/**
	 * Posted to the UI thread after every rebuild in loadSelected.
	 */
	private Runnable adapterRefreshTask = new AdapterRefreshTask(this);
	
	private CloudStorage cloudService;
	
	@Override
    protected void addCalledFrom(Intent intent) {
        // Tags the intent for the next screen: "history_from_edit" when this screen was opened
        // from history, otherwise "edit".
        if (optionCalledFrom.equals("history"))
            intent.putExtra("called_from", "history_from_edit");
        else
        	intent.putExtra("called_from", "edit");
    }
    
	/**
	 * The launching intent; onNavigationItemSelected writes the chosen category back into it, so
	 * onResume reads the current category rather than the original one.
	 */
	private Intent calledIntent=null;
	@Override
	public void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		// Turns off the transition animation; onPause does the same when leaving.
		overridePendingTransition(0,0);
		calledIntent=getIntent();	
		selectAllCheckBoxListener = new SelectAllCheckListener(this);
		spinner= (IcsSpinner) findViewById(R.id.action_mode_spinner);
		spinnerArray= new ArrayList<String>();
		spinnerArrayAdapter = new ArrayAdapter<String>(this,R.layout.action_mode_spinner_dropdown_item,spinnerArray);
		progressManager = new ActivityWrapper(this);
		// May be null; cloudIsAuthenticated is then false, and that keeps the save and delete
		// dialogs from calling getServiceType on it.
		cloudService = new CloudServiceFactory(this).getCloudService();
		if (cloudService != null){
			cloudService.init();
		}
		progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setMessage(appRes.getString(R.string.processing)+"...");
		setContentView(R.layout.search_edit);
    	// Runs after setContentView because showAD adds the banner to adContainerSearchEdit in
    	// that layout.
    	showAD();
	}
	
	@Override
	protected void onDestroy()
	{		
		// Detaches and destroys the banner before the base class tears the activity down.
		removeAds();
		super.onDestroy();
	}
	
	@Override
    protected void setListContentView() {
        setContentView(R.layout.inbox);
    }
	
    public void pauseAds(){
    	if (adView != null)
    		adView.pause();
    }
    
    public void resumeAds(){
    	if (adView != null)
    		adView.resume();
    }
	
	@Override					
	protected void load() 
	{
		SearchCallsActivityPtr=this;
        // The Option extra is read only while SelectedOption is still empty; a missing extra falls
        // back to plain search.
        if (SelectedOption == "")
        	SelectedOption=calledIntent.getStringExtra("Option");
        if (SelectedOption==null)
        {
        	this.checkBoxFlag=false;
        	SelectedOption="search";
        }
    	this.optionCalledFrom = "search";
        String calledFrom = calledIntent.getStringExtra("option_called_from");
        if (calledFrom != null)
            this.optionCalledFrom = calledFrom;
        // checkBoxFlag ends up false for any option containing "search" and true otherwise, for
        // example "edit".
        this.checkBoxFlag=true;
		if (SelectedOption.contains("search"))
			this.checkBoxFlag=false;
		
        this.hashCheckBoxSelection=new HashMap<Integer, Boolean>();  
        
        // searchCalledFrom must not be null from here on, because later code calls contains and
        // equals on it.
        searchCalledFrom=calledIntent.getStringExtra("SearchCalledFrom");   
        super.load();
        
        // The running flag is static, so only one contact name update task is started across
        // instances.
        if (!getContactsUpdateThreadIsRunningFlag())
            new ContactNameUpdateTask(this).execute((Void)null);
        
       
        loadSelected();
        loadListeners();
        // The history view keeps a plain title. Inbox and saved views get a drop-down in the
        // action bar instead, and choosing an item there calls onNavigationItemSelected.
        if (!searchCalledFrom.contains("history")){
            Context context = getSupportActionBar().getThemedContext();
            String [] list = new String[]{appRes.getString(R.string.inbox),appRes.getString(R.string.saved)};
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.sherlock_spinner_item, new ArrayList<>(Arrays.asList(list)));
            adapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
            getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
            getSupportActionBar().setListNavigationCallbacks(adapter, this);
            // Preselects the item that matches the current category: "navigationInbox" or "inbox"
            // gives 0, and "navigationSaved" or "saved" gives 1.
            if (searchCalledFrom.equals("navigationInbox") || searchCalledFrom.equals("inbox")){
                getSupportActionBar().setSelectedNavigationItem(0);
            }else if (searchCalledFrom.equals("navigationSaved") || searchCalledFrom.equals("saved")){
                getSupportActionBar().setSelectedNavigationItem(1);
            }
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
		
		// The flag is static, so the result holds for every instance until the next load.
		SearchCallsActivityPtr.cloudIsAuthenticated = SearchCallsActivityPtr.cloudService == null ? false :  SearchCallsActivityPtr.cloudService.isAuthenticated();
	}
	
	/**
	 * Detaches the banner from its container and destroys it; a NullPointerException, for example
	 * from a missing container, is ignored, and adView is cleared either way.
	 */
	public void removeAds(){
		if (adView != null){
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.adContainerSearchEdit);
			try{
				layout.removeView(adView);
				adView.destroy();
			}catch (NullPointerException e){
			}
			adView = null;
		}
	}
	
	private void showAD(){
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The banner is shown when notificationEnabled is false or the stored boolean preference
        // is true; otherwise the search screen opens the keyboard after a delay instead.
        if (!AppSettings.notificationEnabled||sharedPrefs.getBoolean(new String(AppSettings.keyBytesThree), false)){
		    adView = new AdView(this);
		    adView.setAdSize(AdSize.SMART_BANNER);
		    adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		    RelativeLayout layout = (RelativeLayout) findViewById(R.id.adContainerSearchEdit);
		    layout.setGravity(Gravity.BOTTOM);
		    layout.addView(adView);
		    // Registers the emulator as a test device for the ad request.
		    AdRequest call = new AdRequest.Builder()
		    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		    .build();
		    // Failures to load the ad are ignored, so the screen still opens without a banner.
		    try{
		    	adView.loadAd(call);
		    }catch (NullPointerException npe){   
		    } catch (NoClassDefFoundError error){
		    }
		    
			adView.setAdListener(new SearchAdListener(this));
        }else{
        	if (SelectedOption.equals("search")) {
        		(new Handler()).postDelayed(new ShowKeyboardTask(this), 1500);	//Launch Keyboard on Search after a delay of 1500 ms.
		    }
        }
    }
	
	@Override 
    protected void onPause() 
    {   
		pauseAds();
		overridePendingTransition(0, 0);
        super.onPause();
        // Saves the trimmed search text so loadSelected and onResume can put it back when the user
        // returns.
        if (searchEditText!=null) searchTextBeforePause=searchEditText.getText().toString().trim();
        // Tells loadSelected to keep the current selections instead of starting a new
        // SelectionHelper.
        comeBackFromDetailsActivityFlag=true;
        this.hideKeyboard();
    }
	
	/**
	 * Filters by the trimmed, upper-cased search text. An entry matches when the text is blank,
	 * when its label contains the text, or when its note contains it; an empty note is replaced by
	 * the phone number. Each match gets the next position from 0. For example, with the text "an"
	 * and labels Anna, Bob and Dan, Anna gets position 0 and Dan gets position 1.
	 */
	@Override
	protected void loadSelected()
	{ 
	 	newHashWrapperFlag=false;
	 	searchEditText=(EditText) findViewById(R.id.EditText01);
		// A new selection is started unless the user is returning from another screen with an
		// existing one; a new selection also resets the selected count and the spinner's
		// all-selected state.
		if (!comeBackFromDetailsActivityFlag || this.hashSubSequence == null){
		 	newHashWrapperFlag=true;
		 	this.hashSubSequence = new SelectionHelper();
		 	SelectionHelper.resetCount();
		 	showOnlyUnselectAllInSpinnerFlag = false;
		}else{
			searchEditText.setText(searchTextBeforePause);
		}
		// A copy of the previous list is kept so it can be put back if the scan hits a null entry.
		ArrayList<RecordingEntry> localRecordingEntryListCopy = null;
		
		if (localRecordingEntryList != null)
			localRecordingEntryListCopy = new ArrayList<RecordingEntry>(localRecordingEntryList);
		
		lock.lock();
	 	localRecordingEntryList = new ArrayList<RecordingEntry>();
	 	String filter=searchEditText.getText().toString().toUpperCase().trim();
	 	int index=0,i=0, subSeqCount=0;
	    RecordingEntry obj=null;
	 	boolean blank=filter.equals("");
	 	// Falls back to the last scanned list while loadedRecordings is null.
	 	ArrayList<RecordingEntry> subSequence = loadedRecordings != null ? loadedRecordings : lastSubSequence;
	 	if (subSequence != null) {
			lastSubSequence = subSequence;
	 		Iterator<RecordingEntry> iterator = subSequence.iterator();
			boolean labelContains = false;
			boolean contactNameContains = false;
			while(iterator.hasNext()) 
			{
				obj = iterator.next();
				// A null entry ends the scan and restores the previous list, so the entries
				// matched so far are dropped.
				if (obj == null) {
					if (localRecordingEntryListCopy != null)
						localRecordingEntryList = localRecordingEntryListCopy;
					break;
				}
				String name = obj.getNote().toUpperCase();
				
				if (!blank) {
						// The label is matched as the contact name; the note, or the phone number
						// when the note is empty, is matched separately.
						contactNameContains = obj.getLabel().toUpperCase().contains(filter);
						if (name.equals("") && !obj.getPhoneNumber().equals(""))
							name = obj.getPhoneNumber().toUpperCase();
						labelContains = name.contains(filter);
				}
				if (blank || labelContains || contactNameContains) {
				
					// When reusing selections, the selected flag of the i-th stored entry is
					// copied to the same position; i and subSeqCount always advance together.
					if(!newHashWrapperFlag){
						if(this.hashSubSequence!=null && i< this.hashSubSequence.size())
							hashCheckBoxSelection.put(subSeqCount, this.hashSubSequence.get(i).selected);
					}else{
						// For a new selection, index matches subSeqCount, so each matching entry
						// is stored at its position and left unselected.
						this.hashSubSequence.putRecording(index++, obj, false);
						hashCheckBoxSelection.put(subSeqCount,false);	
					}
					// The displayed entry is taken from hashSubSequence at that position rather
					// than from obj. When selections are reused, positions beyond the stored ones
					// are therefore not shown.
					if(hashSubSequence.containsKey(subSeqCount))
						localRecordingEntryList.add(hashSubSequence.get(subSeqCount).entry);
					i++;
					subSeqCount++;
				}
			}
			// The adapter is updated on the UI thread, whichever thread ran the rebuild.
			runOnUiThread(adapterRefreshTask);
	 	}
	 	lock.unlock();
	}
	
	/**
	 * True on API level 18 and above.
	 */
	final boolean isNewAndroidBuildVersion(){
		return AppSettings.getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	}
    
    final void setLoadSelectedFlag(int value){
        synchronized (loadSelectedFlagLock) {
            loadSelectedFlag = value;
        }
    }
    
    /**
     * Returns the stored ordinal, which is RecordingSection.NONE until setLoadSelectedFlag is
     * called.
     */
    final int getLoadSelectedFlag(){
    	int returnValue = RecordingSection.NONE.ordinal();
        synchronized (loadSelectedFlagLock) {
            returnValue = loadSelectedFlag;
        }
        return returnValue;
    }
    
    final void setContactsUpdateThreadIsRunningFlag(boolean value){
        synchronized (contactsUpdateThreadLock) {
            contactsUpdateThreadIsRunningFlag = value;
        }
    }
    
    /**
     * Checked before starting ContactNameUpdateTask and before reloading recordings, both of which
     * are skipped while the flag is true.
     */
    public static boolean getContactsUpdateThreadIsRunningFlag(){
    	boolean returnValue = false;
        synchronized (contactsUpdateThreadLock) {
        	returnValue = contactsUpdateThreadIsRunningFlag;
        }
        return returnValue;
    }
				
	/**
	 * Creates the manager on first use and keeps it for later calls.
	 */
	final RecordingsManager getRecordingManager(){
		if (recordingManager == null)
			recordingManager = new RecordingsManager(getBaseContext());
		return recordingManager;
		
	}
	
	/**
	 * The main layout is visible only in edit mode with at least one listed entry, and hidden in
	 * every other case; visibility is set only when it would change.
	 */
	final void updateVisibility() {
		FrameLayout mainLayout = (FrameLayout)findViewById(R.id.mainlayout);
		if (SelectedOption.equals("edit")) {
			if (mainLayout != null) {
				if (this.localRecordingEntryList.size() == 0) {
					if (mainLayout.getVisibility() != View.GONE)
						mainLayout.setVisibility(View.GONE);
				}else if (mainLayout.getVisibility() != View.VISIBLE)
					mainLayout.setVisibility(View.VISIBLE);
			}
		}else if (mainLayout != null)
			if (mainLayout.getVisibility() != View.GONE)
				mainLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Wires the search text watcher, a list touch listener that hides the keyboard, and the
	 * select-all checkbox.
	 */
	private void loadListeners(){
		searchEditText = (EditText) findViewById(R.id.EditText01);
		searchEditText.addTextChangedListener(new  SearchTextWatcher(this));
		getListView().setOnTouchListener(new HideKeyboardTouchListener(this));
		((CheckBox)findViewById(R.id.checkSelectAll)).setOnCheckedChangeListener(selectAllCheckBoxListener);
		
		// The search box gets focus in every mode except edit.
		if (!SelectedOption.equals("edit")) {
			searchEditText.requestFocus();
		}
	}
	
	/**
	 * Positions run from 0 without gaps because loadSelected numbers them that way, so looping up
	 * to size covers every entry; both maps are updated before the adapter is notified.
	 */
	public void checkAll(boolean flag){
		for(int i=0;i<this.hashCheckBoxSelection.size();i++){
			if(hashCheckBoxSelection.containsKey(i)){	
				hashCheckBoxSelection.put(i,flag);
			}
		}
		for(int i=0;i<this.hashSubSequence.size();i++){
			if(hashSubSequence.containsKey(i))	
				hashSubSequence.setFlag(i,flag);
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * selectAllCheckBoxListener is attached to this checkbox, so it sees this change.
	 */
	public void uncheckSelectAll(){
		CheckBox checkSelectAll=(CheckBox)findViewById(R.id.checkSelectAll);
		checkSelectAll.setChecked(false);
	}

	/**
	 * Compares against RecordingAction ordinals. Share, save and cloud run only when
	 * notificationEnabled is true and the stored preference is false; otherwise a confirmation
	 * dialog pointing to the store page is shown.
	 */
	public void performAction(int action){
		if(RecordingAction.DELETE.ordinal()==action){
			deleteCallsFromList();
		} else if(RecordingAction.SHARE.ordinal()==action){
			if (AppSettings.notificationEnabled && !sharedPrefs.getBoolean(new String(AppSettings.keyBytesThree), false))
				shareCallsFromList();
			else if (!AppSettings.showConfirmDialog(this, R.string.redirect_to_google_play, "market://details?id=com.example.recorder")){
			}
		} else if(RecordingAction.SAVE.ordinal()==action){
			if (AppSettings.notificationEnabled && !sharedPrefs.getBoolean(new String(AppSettings.keyBytesThree), false))
				saveCallsFromList(RecordingAction.SAVE);
			else if (!AppSettings.showConfirmDialog(this, R.string.redirect_to_google_play, "market://details?id=com.example.recorder")){
			}
		} else if(RecordingAction.CLOUD.ordinal()==action){
			if (AppSettings.notificationEnabled && !sharedPrefs.getBoolean(new String(AppSettings.keyBytesThree), false))
				saveCallsFromList(RecordingAction.CLOUD);
			else if (!AppSettings.showConfirmDialog(this, R.string.redirect_to_google_play, "market://details?id=com.example.recorder")){
			}
		}
	}
	
	/**
	 * When the cloud is authenticated, CLOUD offers a single upload button, and SAVE offers a
	 * button that includes the cloud plus a local-only button. Without authentication there is
	 * only a local save. Service types 0 and 1 choose the message; any other type keeps the
	 * generic one.
	 */
	public void saveCallsFromList(RecordingAction action){  
		AlertDialog.Builder builder = new AlertDialog.Builder(SearchCallsActivityPtr);
		String message = String.format(appRes.getString(R.string.are_you_sure_save_all_selected_recordings));
		builder.setCancelable(false);
		if (cloudIsAuthenticated){
			if(action == RecordingAction.CLOUD){
				// 0: Dropbox, 1: Google Drive
				switch(cloudService.getServiceType())
				{
				case 0:
					message = String.format(appRes.getString(R.string.are_you_sure_save_all_selected_recordings_only_dropbox));
					break;
				case 1:
					message = String.format(appRes.getString(R.string.are_you_sure_save_all_selected_recordings_only_gdrive));
					break;
				}
				builder.setNeutralButton(appRes.getString(R.string.yes), new ActionConfirmListener(this, true));
			}else{
				switch(cloudService.getServiceType())
				{
				case 0:
					message = String.format(appRes.getString(R.string.are_you_sure_save_all_selected_recordings_dropbox));
					break;
				case 1:
					message = String.format(appRes.getString(R.string.are_you_sure_save_all_selected_recordings_gdrive));
					break;
				}
				builder.setPositiveButton(appRes.getString(R.string.yes), new ActionConfirmListener(this, true));
				builder.setNeutralButton(appRes.getString(R.string.to_local_only), new ActionConfirmListener(this, false));
			}
		}else{
			message = String.format(appRes.getString(R.string.are_you_sure_save_all_selected_recordings));
			builder.setNeutralButton(appRes.getString(R.string.yes), new ActionConfirmListener(this, false));
		}
		// Cancel goes to ActionMenuDialogListener, which keeps the action menu state in step.
		builder.setNegativeButton(appRes.getString(R.string.cancel), new ActionMenuDialogListener(this));
		builder.setMessage(message);	
		builder.create().show();
	}
	
	/**
	 * EmailSelectedTask runs 100 ms after the call, on the handler of the calling thread.
	 */
	public void shareCallsFromList(){  
		(new Handler()).postDelayed(new EmailSelectedTask(this), 100);
	}
	
	public void deleteCallsFromList(){  
		AlertDialog.Builder builder = new AlertDialog.Builder(SearchCallsActivityPtr);
		String message = String.format(appRes.getString(R.string.are_you_sure_del_all_selected_recordings));
		builder.setCancelable(false);
		// The cloud-delete choice appears only for saved or history lists, with the cloud
		// authenticated and at least one checked entry that is playable.
		if ((searchCalledFrom.contains("saved") || searchCalledFrom.equals("history")) && cloudIsAuthenticated && isCloudSelected()){
			switch(cloudService.getServiceType())
			{
			case 0:
				message = String.format(appRes.getString(R.string.are_you_sure_del_all_selected_recordings_dropbox));
				break;
			case 1:
				message = String.format(appRes.getString(R.string.are_you_sure_del_all_selected_recordings_gdrive));
				break;
			}
			builder.setPositiveButton(appRes.getString(R.string.yes), new DeleteConfirmListener(this, true));
			builder.setNeutralButton(R.string.local_only, new DeleteConfirmListener(this, false)); 
		}else{
			message = String.format(appRes.getString(R.string.are_you_sure_del_all_selected_recordings));
			builder.setNeutralButton(appRes.getString(R.string.yes), new DeleteConfirmListener(this, false));
		}
		builder.setNegativeButton(appRes.getString(R.string.cancel), new LaunchCheckClickListener(this));
		builder.setMessage(message);	
		builder.create().show();
	}

	
	/**
	 * Each path becomes a file Uri in EXTRA_STREAM; emailFlag makes onResume rebuild the list once
	 * the chooser returns.
	 */
	public void email(Context context, String emailTo, String emailCC,
            String subject, String emailText, List<String> filePaths) {
        //need to "send multiple" to get more than one attachment
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, 
                new String[]{emailTo});
        emailIntent.putExtra(android.content.Intent.EXTRA_CC, 
                new String[]{emailCC});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailText);
        //has to be an ArrayList
        ArrayList<Uri> uris = new ArrayList<Uri>();
        //convert from paths to Android friendly Parcelable Uri's
        for (String file : filePaths){
            File fileIn = new File(file);
            Uri u = Uri.fromFile(fileIn);
            uris.add(u);
        }
        emailIntent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, uris);
        emailFlag = true;
        startActivity(Intent.createChooser(emailIntent, appRes.getString(R.string.send_mail)+"..."));
    }
	
	/**
	 * Returns true when no position in hashSubSequence is checked, including when it is empty;
	 * every key must also be present in hashCheckBoxSelection, as loadSelected ensures.
	 */
	public boolean noCheckedCheckbox(){
		Set<Entry<Integer, RecordingSelection>> set = this.hashSubSequence.entrySet();
		for (Entry<Integer, RecordingSelection> entry : set){
			if(this.hashCheckBoxSelection.get(entry.getKey())){
			    return false;
			}
		}
		return true;
	}
	
	public String getSearchCalledFrom(){
		return searchCalledFrom;
	}
	
	/**
	 * Rebuilds the spinner items. The first item is the selected count, followed by "select all"
	 * unless every entry is checked, and then "unselect all" unless the count dropped to zero. For
	 * example, 3 of 5 selected gives "3 selected", select all, unselect all. The checkbox listener
	 * is detached while its state is set, so this change does not trigger select-all.
	 */
	public void updateSpinner(){
		if (spinner == null || getActionMode() == null)
		return;
		CheckBox checkbox = ((CheckBox)findViewById(R.id.checkSelectAll));
		spinnerArray.clear();
		spinnerArray.add(String.format(appRes.getString(R.string.selected_count),String.valueOf(hashSubSequence.getCount())));
		checkbox.setOnCheckedChangeListener(null);
		if(!showOnlyUnselectAllInSpinnerFlag){
			spinnerArray.add(appRes.getString(R.string.select_all));
			checkbox.setChecked(false);
		}else{
			checkbox.setChecked(true);
		}
		checkbox.setOnCheckedChangeListener(this.selectAllCheckBoxListener);
		if(!removeUnselectAllInSpinnerFlag){
			spinnerArray.add(appRes.getString(R.string.unselect_all));
		}else{
			hideActionMenu();
		}
		// Selecting item 0 keeps the count shown as the spinner's header.
		spinner.setSelection(0);
		spinnerArrayAdapter.notifyDataSetChanged();
	}
	
	public CloudStorage getCloudService(){
		return this.cloudService;
	}
	
	/**
	 * Inflates the spinner layout and sets it as the action mode's custom view, then looks up the
	 * spinner in it and attaches the shared adapter and selection listener.
	 */
	private void showActionMenu(){
		LayoutInflater inflator = LayoutInflater.from(this.getBaseContext());
		View spinnerView = inflator.inflate(R.layout.action_spinner,null);
		getSupportActionBar().setCustomView(spinnerView);
		mMode = startActionMode(new SearchActionModeCallback(this));
		mMode.setCustomView(spinnerView);
		spinner= (IcsSpinner) findViewById(R.id.action_mode_spinner);
		spinner.setAdapter(spinnerArrayAdapter);
		spinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));
	}
	
	final void hideActionMenu(){
		if (mMode != null){
			mMode.finish();
			mMode = null;
		}
	}
	
	/**
	 * With at least one selected entry, the action mode is opened if needed and its items are
	 * shown according to saveActionMenuFlag. With none selected and a mode open, the items are
	 * hidden and updateSpinner is told to end the mode.
	 */
	public void actionMenuLaunchCheck(){
		if(this.hashSubSequence!=null){
			if(this.hashSubSequence.getCount()>0){
				if(mMode==null)
					showActionMenu();
				SearchActionModeCallback.setMenuItemsVisible(true, SearchCallsActivity.saveActionMenuFlag);
			}else{
				if(mMode!=null){
					showActionMenu();
					SearchActionModeCallback.setMenuItemsVisible(false, CloudSaveOption.NONE);
					SearchCallsActivity.removeUnselectAllInSpinnerFlag=true;
				}
			}
			updateSpinner();
		}
	}
	
	/**
	 * Recomputes the spinner flags and saveActionMenuFlag from every entry. SAVE wins when a
	 * selected entry is not in the saved list. CLOUD applies when the cloud is authenticated and a
	 * selected saved entry is neither playable nor saved. The loop stops once SAVE is set and an
	 * unchecked entry has been seen, since neither result can change after that.
	 */
	public static void checkBoxCheckedChanged(){
		SearchCallsActivityPtr.hideKeyboard();
		Set<Entry<Integer, RecordingSelection>> set = SearchCallsActivityPtr.hashSubSequence.entrySet();
	    SearchCallsActivity.saveActionMenuFlag = CloudSaveOption.NONE;
	    Iterator<Entry<Integer, RecordingSelection>> i = set.iterator();
	    SearchCallsActivity.saveActionMenuFlag = CloudSaveOption.NONE;
		boolean removeUnselectAllFlag = true;
		while (i.hasNext()){
		    Entry<Integer, RecordingSelection> record = i.next();
		    if (record != null){
		    	if (!SearchCallsActivityPtr.hashCheckBoxSelection.get(record.getKey())){
		    		removeUnselectAllFlag=false;
		    		showOnlyUnselectAllInSpinnerFlag=false;
		    		removeUnselectAllInSpinnerFlag=false;
		    	}
		    	
		    	if (cloudIsAuthenticated && record.getValue().entry.isInSavedList() && !record.getValue().entry.isPlayable() && !record.getValue().entry.isSaved() && record.getValue().selected){
		    		if (SearchCallsActivity.saveActionMenuFlag != CloudSaveOption.SAVE)
		    			SearchCallsActivity.saveActionMenuFlag=CloudSaveOption.CLOUD;
				}else if (!record.getValue().entry.isInSavedList() && record.getValue().selected){
					SearchCallsActivity.saveActionMenuFlag=CloudSaveOption.SAVE;
					if (!removeUnselectAllFlag)
						break;
				}
			}
		}
		// Every entry was checked, so the spinner shows only "unselect all".
		if (removeUnselectAllFlag){
			showOnlyUnselectAllInSpinnerFlag=true;
			removeUnselectAllInSpinnerFlag=false;
		}
	}
	
	@Override
 	public void setPosition(){
	}
	
	@Override
 	public void setPositionAfterPause(){
	}
	
	/**
	 * Rereads the category, which onNavigationItemSelected may have changed; history also needs
	 * Phone_Number before getRecordings runs.
	 */
	@Override
    protected void onResume(){
            showKeyboardFlag = true;
            searchCalledFrom=calledIntent.getStringExtra("SearchCalledFrom");
            if(searchCalledFrom.contains("history")){
            	sNumber=calledIntent.getStringExtra("Phone_Number");
            }
            
            // While the contacts update task runs, loadedRecordings is left as is, and loadSelected
            // falls back to the last list.
            if (!getContactsUpdateThreadIsRunningFlag())
                loadedRecordings = getRecordings();
            
            super.onResume();
            resumeAds();
            // Clears RecordingAdapter's caches so the refreshed list is drawn from current data.
            RecordingAdapter.clearCaches();
            // Coming back from the email chooser rebuilds the list once.
            if (emailFlag) {
            	emailFlag = false;
            	loadSelected();
            }
            
            if (comeBackFromDetailsActivityFlag){
            	searchEditText.setText(searchTextBeforePause);
            }
    }
			
	/**
	 * Chooses by substring, in order. "navigationInbox" does not contain the lower-case "inbox",
	 * so it reaches its own branch later. Any unknown value falls back to the inbox. The manager
	 * is opened for reading and closed around the query.
	 */
	@Override
	protected ArrayList<RecordingEntry> getRecordings(){
		ArrayList<RecordingEntry> entries = null;
		recordingManager.openReadable();
		if(searchCalledFrom.contains("inbox")){
			setTitle(appRes.getString(R.string.inbox));
			entries = recordingManager.getInboxRecordings();
		} else if(searchCalledFrom.contains("saved")){
			setTitle(appRes.getString(R.string.saved));
			entries = recordingManager.getSavedRecordings();
		} else if(this.searchCalledFrom.contains("history")){
			setTitle(appRes.getString(R.string.callsHistory));
			entries = recordingManager.getRecordingsForContact(this.getBaseContext(),this.sNumber,false);
		} else if (searchCalledFrom.equals("navigationInbox")) {
			entries = recordingManager.getInboxRecordings();
		} else if (searchCalledFrom.equals("navigationSaved")) {
			entries = recordingManager.getSavedRecordings();
		}else
			entries = recordingManager.getInboxRecordings();
		recordingManager.close();
		return entries;
	}
	
	private boolean isInbox(){
		return searchCalledFrom.contains("inbox");
	}
	
	private Menu myMenu = null;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		myMenu = menu;
		// Item id 1 starts hidden and is shown only in search mode when there are listed entries.
		menu.add(0,1,0,appRes.getString(R.string.multi_select)).setVisible(false).setIcon(R.drawable.ic_action_multi_select).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		if (hashSubSequence != null && hashSubSequence.size() != 0 && this.SelectedOption.equals("search"))
			menu.getItem(0).setVisible(true);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		  switch (item.getItemId()) {
		       case android.R.id.home:
		            this.finish();
		            break;
		       // Switches to edit mode, rebuilds the list and hides the item.
		       case 1:
		            	if (this.SelectedOption.equals("search")){
		            		this.SelectedOption="edit";
		            		//Now Launch MultiselectScreen
							this.loadSelected();
							this.hideKeyboard();
		            		if (hashSubSequence != null)
		            			item.setVisible(false);
		            	}
		            	break;
		   }
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Inbox lists never count; otherwise returns true when any checked position holds a playable
	 * entry.
	 */
	private boolean isCloudSelected(){
		if(!isInbox())
		for (Map.Entry<Integer, Boolean> entry : hashCheckBoxSelection.entrySet())
		    if (entry.getValue() && this.hashSubSequence.containsKey(entry.getKey()) && this.hashSubSequence.get(entry.getKey()).entry.isPlayable())
		    	return true;
	    return false;
	}
	
	final void showKeyboard() {
		if (showKeyboardFlag) {
			showKeyboardFlag = false;
			InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			keyboard.showSoftInput(searchEditText, 0);
		}
	}
	
	/**
	 * searchEditText must already be set by loadSelected or loadListeners.
	 */
	final void hideKeyboard() {
		InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		keyboard.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	
	/*
	 * Checking if user select different category
	 * in spinner during search.
	 * */
	@Override
	public boolean onNavigationItemSelected(int position, long itemId) {
	 	// Item 0 selects the inbox and item 1 the saved list. The list is reloaded only when the
	 	// category changes, and the choice is written to the intent for onResume. The multi-select
	 	// item's visibility is then updated to match.
	 	if(!searchCalledFrom.contains("history")){
	        if (0 == itemId && !searchCalledFrom.equals("inbox")) {
	        	searchCalledFrom = "inbox";
	            if (!getContactsUpdateThreadIsRunningFlag())
	                loadedRecordings = getRecordings();
	            loadSelected();
				this.hideKeyboard();
	        	calledIntent.putExtra("SearchCalledFrom", "inbox");
	            
	        } else if (1 == itemId && !searchCalledFrom.equals("saved")) {
            	searchCalledFrom = "saved";
	            if (!getContactsUpdateThreadIsRunningFlag())
	                loadedRecordings = getRecordings();
	            loadSelected();
				this.hideKeyboard();
	        	calledIntent.putExtra("SearchCalledFrom", "saved");
            }
	        
	        if (myMenu != null && myMenu.size() > 0 && this.hashSubSequence != null)
	           	if (this.hashSubSequence.size() == 0 || this.SelectedOption.equals("edit"))
	            	myMenu.getItem(0).setVisible(false);
	            else   
	            	myMenu.getItem(0).setVisible(true);
	    }
	    return true;
	}
	
	/**
	 * Set by email and cleared in onResume after it triggers a reload.
	 */
	private boolean emailFlag = false;
}
