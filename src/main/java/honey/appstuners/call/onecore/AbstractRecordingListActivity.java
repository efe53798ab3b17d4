/*
 * Base list activity for recordings. onResume cancels the call notification, registers a
 * ListSyncFinishedReceiver for the sync-finished local broadcast, then calls load and attaches the
 * item click listener; onPause unregisters the receiver. A tapped row's RecordingEntry becomes a
 * details intent, passes through addCalledFrom and is started. load, loadSelected, addCalledFrom
 * and the position hooks do nothing here and are meant for subclasses to override.
 */
package honey.appstuners.call.onecore;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;

import honey.appstuners.call.one.R;

import java.util.ArrayList;

public abstract class AbstractRecordingListActivity extends SherlockListActivity
		implements ActionBar.OnNavigationListener {

	protected static final int LOADING_DIALOG_ID = 0;
	/**
	 * Static, so the saved scroll position is shared by every instance and outlives any one
	 * activity.
	 */
	protected static int searchPosition = 0;
	protected static boolean comeBackFromDetailsActivityFlag = false;

	protected RecordingsManager recordingManager;
	private BroadcastReceiver receiver;

	SharedPreferences preferences = null;
	public Resources appRes = null;
	protected boolean checkBoxFlag = false;
	

	public ArrayList<RecordingEntry> loadedRecordings = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppUtils.loadTheme(this);

		super.onCreate(savedInstanceState);

		appRes = getResources();
		setListContentView();
		recordingManager = new RecordingsManager(this);

		AppSettings.setupActionBarHomeLegacy(this, getSupportActionBar());

	}

	protected abstract void setListContentView();

	protected void load() {
	}

	protected void loadSelected() {
	}

	private void loadListeners() {
		getListView().setOnItemClickListener(
				new RecordingItemClickListener(this));
	}

	protected void addCalledFrom(Intent in) {

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog pdialog = null;

		switch (id) {

		case LOADING_DIALOG_ID:
			pdialog = new ProgressDialog(this);
			// Unlike the contact list's loading dialog, this one can be cancelled by the user.
			pdialog.setCancelable(true);
			pdialog.setMessage(appRes
					.getString(R.string.loading_please_wait) + "...");
			break;

		default:
			break;
		}

		return pdialog;
	}

	final void openRecordingDetails(int index) {
		// Preferences are reloaded on each open, before the details are shown.
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		openCallDetails(index);

	}

	void openCallDetails(int index) {
		ListAdapter adapter = getListAdapter();
		// index is an adapter position, and the cast expects every item the adapter holds to be a
		// RecordingEntry.
		RecordingEntry entry = (RecordingEntry) adapter.getItem(index);
		showDetails(entry);
	}

	private void showDetails(RecordingEntry entry) {
		Intent in = RecordingDetailsActivity.getDetailsIntent(this, entry);
		addCalledFrom(in);
		startActivity(in);
	}

	@Override
	protected void onResume() {

		RecordingNotificationManager.getInstance(this).cancelCallNotification();
		// A fresh receiver is made on each resume and kept in the field so onPause unregisters
		// that same object.
		receiver = new ListSyncFinishedReceiver(AbstractRecordingListActivity.this);
		android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(
				receiver,
				new IntentFilter("com.appstar.broadcast.sync.finished"));
		super.onResume();

		load();
		loadListeners();
	}

	protected abstract ArrayList<RecordingEntry> getRecordings();

	public void savePosition(int position) {
		searchPosition = getListView().getFirstVisiblePosition();
	}

	public void setPosition() {

	}

	protected void setPositionAfterPause() {

	}

	@Override
	protected void onPause() {
		android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onPause();
		// The hook runs after super.onPause, while the list view still exists.
		setPositionAfterPause();
	}
}
