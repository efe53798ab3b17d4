/*
 * A settings screen for one cloud storage service, picked by the launching intent's action:
 * Dropbox for ACTION_DROPBOX and Google Drive otherwise. onCreate loads that service's preference
 * XML, builds and initialises its CloudStorage through CloudServiceFactory, registers this
 * activity as click listener for four preferences, and prepares the dialogs and the banner.
 * onResume shows the login or logout state and may start an initial sync, while clicks drive
 * login, logout, manual sync and the auto-save and Wi-Fi-only settings. A sync started here starts
 * SyncService and binds serviceConnection, which onDestroy releases.
 */
package honey.appstuners.call.onecore.cloud;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Messenger;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.ViewGroup;

import honey.appstuners.call.one.R;
import honey.appstuners.call.onecore.AppSettings;
import honey.appstuners.call.onecore.AppUtils;
import honey.appstuners.call.onecore.ConnectivityBroadcastReceiver;
import honey.appstuners.call.onecore.MobileNetworkWarner;
import honey.appstuners.call.onecore.RecordingsManager;
import honey.appstuners.call.onecore.ads.AdManager;

public class CloudSettingsActivity extends PreferenceActivity implements
		Preference.OnPreferenceClickListener {

	PreferenceManager preferenceManager = null;
	/**
	 * Static, so it is shared by every instance and reassigned by each onCreate.
	 */
	private static SharedPreferences sharedPrefs;
	CloudStorage cloud;
	/**
	 * 0 selects Dropbox and 1 Google Drive; onCreate sets no other value, and the title and both
	 * summaries depend on it.
	 */
	private int cloudServiceType;
	private int title;
	Resources appRes = null;
	/**
	 * Created with the activity; messages sent to it are handled by a CloudHandler holding this
	 * activity.
	 */
	public final Messenger messenger = new Messenger(new CloudHandler(this));
	Dialog syncDialog;
	MobileNetworkWarner netMgr;
	ProgressDialog pd;
	/**
	 * The same connection object is bound in runSync and unbound in onDestroy, so the unbind
	 * matches that binding.
	 */
	ServiceConnection serviceConnection = new CloudServiceConnection(this);
	RecordingsManager recManager;
	private AdManager adsManager = null;

	Dialog alreadySyncingDialog;

	public static final String ACTION_DROPBOX = "honey.appstuners.audiorecorder.cloud.DROPBOX";
	public static final String ACTION_GDRIVE = "honey.appstuners.audiorecorder.cloud.GDRIVE";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so the views created afterwards pick it up.
		AppUtils.loadTheme(this);
		super.onCreate(savedInstanceState);
		appRes = getResources();
		preferenceManager = getPreferenceManager();
		sharedPrefs = preferenceManager.getSharedPreferences();
		setContentView(R.layout.preferences_ad);
		if (AppSettings.getSdkVersion() >= 11 && getActionBar() != null)
			AppSettings.setupActionBarHome(this, getActionBar());
		// A null or unknown action falls through to Google Drive.
		String action = getIntent().getAction();
		// 0 = Dropbox, 1 = Google Drive
		if (action != null && action.equals(ACTION_DROPBOX))
			cloudServiceType = 0;
		else
			cloudServiceType = 1;
		switch (cloudServiceType) {
		case 0:
			addPreferencesFromResource(R.xml.dropbox_prefs);
			break;
		case 1:
			addPreferencesFromResource(R.xml.gdrive_prefs);
			break;
		}

		netMgr = new MobileNetworkWarner(this);
		CloudServiceFactory factory = new CloudServiceFactory(this);
		switch (cloudServiceType) {
		case 0:
			factory.setServiceType(0);
			title = R.string.dropbox;
			break;
		case 1:
			factory.setServiceType(1);
			title = R.string.gdrive;
		}
		setTitle(title);
		// The factory may return null; init is skipped then, and onResume treats a null service as
		// logged out.
		cloud = factory.getCloudService();
		if (cloud != null) {
			cloud.init();
		}
		// Both service XML files must declare these four keys, since each lookup result is used
		// without a null check; the Dropbox-style key names serve both services.
		Preference dropbox_login = preferenceManager
				.findPreference("dropbox_login");
		dropbox_login.setOnPreferenceClickListener(this);

		Preference dropbox_sync = preferenceManager
				.findPreference("dropbox_sync");
		dropbox_sync.setOnPreferenceClickListener(this);

		Preference auto_save_to_cloud_pro = preferenceManager
				.findPreference("auto_save_to_cloud_pro");
		auto_save_to_cloud_pro.setOnPreferenceClickListener(this);

		Preference sync_cloud_wifi_only = preferenceManager
				.findPreference("sync_cloud_wifi_only");
		sync_cloud_wifi_only.setOnPreferenceClickListener(this);

		// Built once, then reused by runSync and by the sync click whenever SyncService is already
		// running.
		alreadySyncingDialog = createAlreadySyncingDialog();

		AlertDialog.Builder syncDialogBuilder = new AlertDialog.Builder(this);
		syncDialogBuilder.setMessage(appRes
				.getString(R.string.drop_box_would_you_like_to_sync));
		syncDialogBuilder.setPositiveButton(appRes.getString(R.string.yes),
				new SyncPromptListener(this));
		syncDialogBuilder.setNegativeButton(appRes.getString(R.string.no),
				new CancelClickListener(this));
		syncDialog = syncDialogBuilder.create();
		recManager = new RecordingsManager(this);
		pd = new ProgressDialog(this);
		pd.setCancelable(false);
		// The banner goes into the layout's preferences container and is loaded at once; the
		// lifecycle methods below pause, resume and destroy it.
		adsManager = new AdManager(this,
				sharedPrefs, (ViewGroup) findViewById(R.id.ics_linear_layout_preferences));
			adsManager.loadBanner();
	}

	@Override
	protected void onPause() {
		adsManager.pauseAd();
		super.onPause();
	}
	
	/** Called before the activity is destroyed. */
	@Override
	protected void onDestroy() {
		// Destroy the AdView.
		adsManager.destroyAd();
		// A sync started here is still bound; once it has finished, CloudHandler has unbound it.
		try {
			// unbindService throws IllegalArgumentException when the connection isn't bound, for
			// example when no sync was started here, and that case is ignored.
			unbindService(serviceConnection);
		} catch (IllegalArgumentException e) {}
		super.onDestroy();
	}
	
	private Dialog createAlreadySyncingDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setMessage(R.string.sync_already_running);
		dialogBuilder.setPositiveButton(R.string.ok,
				new AlreadySyncingOkListener(this));
		return dialogBuilder.create();
	}

	/**
	 * Starting the service before binding keeps it running on its own after this activity unbinds;
	 * BIND_AUTO_CREATE creates it if startService has not done so yet. When a pass is already
	 * running, only the notice dialog appears.
	 */
	final void runSync() {
		if (!SyncService.isRunning()) {
			Intent svc = new Intent(this, SyncService.class);
			svc.putExtra("action", 5);
			this.startService(svc);
			bindService(svc, serviceConnection, Context.BIND_AUTO_CREATE);
		} else
			alreadySyncingDialog.show();
	}

	/**
	 * Turns the manifest-declared ConnectivityBroadcastReceiver on or off for the app;
	 * DONT_KILL_APP keeps the process alive through the state change.
	 */
	final void setConnectivityMonitor(boolean enabled) {
		PackageManager pm = this.getApplicationContext().getPackageManager();
		ComponentName component = new ComponentName(this,
				ConnectivityBroadcastReceiver.class);
		pm.setComponentEnabledSetting(component,
				enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
						: PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
	}

	@Override
	public void onResume() {
		adsManager.resumeAd();
		super.onResume();
		// Build.VERSION.SDK is a numeric string, parsed here to gate the API 11 action bar title.
		if (Integer.valueOf(Build.VERSION.SDK) >= 11)
			getActionBar().setTitle(title);
		// Authenticated: logout shown, sync allowed, initial sync only without a last-sync date.
		// Just logged in: the same, but the initial sync runs on every resume. Otherwise login is
		// shown and sync is disabled.
		if (cloud != null && cloud.isAuthenticated()) {
			Preference loginLogoutPreference = preferenceManager
					.findPreference("dropbox_login");
			loginLogoutPreference.setTitle(appRes
					.getString(R.string.drop_box_logout));
			loginLogoutPreference.setSummary(getLogoutSummary());
			Preference syncPreference = preferenceManager
					.findPreference("dropbox_sync");
			syncPreference.setEnabled(true);

			if (AppSettings.getLastSyncTime(this) == null) {
				// initial sync
				initialSync();
			}
		} else if (cloud != null && cloud.finishLogin()) {
			Preference loginLogoutPreference = preferenceManager
					.findPreference("dropbox_login");
			loginLogoutPreference.setTitle(appRes
					.getString(R.string.drop_box_logout));
			loginLogoutPreference.setSummary(getLogoutSummary());
			Preference syncPreference = preferenceManager
					.findPreference("dropbox_sync");
			syncPreference.setEnabled(true);
			initialSync();
		} else {
			Preference loginLogoutPreference = preferenceManager
					.findPreference("dropbox_login");
			loginLogoutPreference.setTitle(appRes.getString(R.string.login));
			loginLogoutPreference.setSummary(getLoginSummary());
			Preference syncPreference = preferenceManager
					.findPreference("dropbox_sync");
			syncPreference.setEnabled(false);
		}
	}

	/**
	 * Returns null only for a service type other than 0 or 1, which onCreate never sets.
	 */
	final String getLoginSummary() {
		String summary = null;
		switch (cloudServiceType) {
		case 0:
			summary = appRes.getString(R.string.drop_box_login_summary);
			break;
		case 1:
			summary = appRes.getString(R.string.gdrive_login_summary);
			break;
		}
		return summary;
	}

	private String getLogoutSummary() {
		String summary = null;
		switch (cloudServiceType) {
		case 0:
			summary = appRes.getString(R.string.drop_box_logout_summary);
			break;
		case 1:
			summary = appRes.getString(R.string.gdrive_logout_summary);
			break;
		}
		return summary;
	}

	/**
	 * Turns on the connectivity receiver, then shows the sync prompt through
	 * ShowSyncDialogRunnable; onResume calls this on the UI thread, where runOnUiThread runs it
	 * immediately.
	 */
	private void initialSync() {
		setConnectivityMonitor(true);

		runOnUiThread(new ShowSyncDialogRunnable(this));
	}

	/**
	 * Dispatches on the preference key; every branch returns false, so the click is never reported
	 * as handled.
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		String key = preference.getKey();
		// When not authenticated, this clears the last sync date and starts login. When authenticated,
		// it asks for logout confirmation first.
		if (key.equals("dropbox_login")) {
			if (!cloud.isAuthenticated()) {
				AppSettings.setLastSyncTime(this, null);
				cloud.startLogin();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.cloud_logout_confirm);
				builder.setPositiveButton(R.string.ok,
						new LogoutClickListener(this));
				builder.setNegativeButton(R.string.cancel,
						new DismissClickListener(this));
				AlertDialog d = builder.create();
				d.show();
			}
		} else if (key.equals("dropbox_sync")) {
			if (cloud.isAuthenticated()) {
				// A manual sync needs an authenticated service. SyncRunnable is handed to
				// netMgr.checkNetworkThen rather than run directly, and a running pass shows the
				// notice dialog instead.
				if (!SyncService.isRunning())
					netMgr.checkNetworkThen(new SyncRunnable(this));
				else
					alreadySyncingDialog.show();
			}
		} else if (key.equals("auto_save_to_cloud_pro")) {
			// The stored value is copied into AppSettings and read back; cloud action 3 is
			// requested only when the value reads as enabled.
			boolean autoSaveEnabled = sharedPrefs.getBoolean(key, false);
			AppSettings.setAutoSaveToCloudPro(this, autoSaveEnabled);
			boolean enabled = AppSettings
					.isAutoSaveToCloudPro(getApplicationContext());
			if (enabled)
				AppSettings.requestCloudAction(
						getApplicationContext(),
						3);
		} else if (key.equals("sync_cloud_wifi_only")) {
			boolean state = sharedPrefs.getBoolean(key, false);
			AppSettings.setSyncCloudWifiOnly(this, state);
			// Turning Wi-Fi-only off starts SyncService with action 1; turning it on starts
			// nothing.
			if (!state) {
				Intent svc = new Intent(this, SyncService.class);
				svc.putExtra("action", 1);
				this.startService(svc);
			}
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes the screen; true is returned for every item, so all menu selections count
		// as handled.
		if (item.getItemId() == android.R.id.home)
			finish();
		return true;
	}
}
