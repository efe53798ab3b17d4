/*
 * Shows the recordings for one phone number, taken from the "Phone_Number" extra, with a banner ad
 * below. load fetches them through getRecordings, wraps them in a RecordingAdapter and restores
 * the scroll row stored in the static AppSettings.recordingListPosition. The menu opens
 * SearchCallsActivity for the same number in search or edit mode, or opens the recording
 * preferences. adsManager is created in onCreate, and onPause, onResume and onDestroy then forward
 * to it.
 */
package honey.appstuners.call.onecore;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Menu;

import honey.appstuners.call.one.R;
import honey.appstuners.call.onecore.ads.AdManager;

import java.util.ArrayList;

public class HistoryActivity extends AbstractRecordingListActivity {	
	/**
	 * sNumber is refreshed on every getRecordings call and reused by the menu handler; it stays
	 * empty until the first load.
	 */
	String sNumber = "";
	
	private RecordingAdapter adapter;
	private ArrayList<RecordingEntry> recordings;
		
	@Override
	protected ArrayList<RecordingEntry> getRecordings() {
		// This requires the launching intent to carry extras; if getExtras() returns null, the
		// call throws NullPointerException.
		sNumber = getIntent().getExtras().getString("Phone_Number");
		recordingManager.openReadable();
		final ArrayList<RecordingEntry> recordings = recordingManager.getRecordingsForContact(
				getBaseContext(), sNumber, false);
		recordingManager.close();
		return recordings;
	}

        private AdManager adsManager = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before load(), since load sets the list adapter and selects a row
		// in the list view.
		setContentView(R.layout.history);

		// Restore results
		load();
                
		// The ad is set up after load(), so the recordings show before the banner request starts.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		adsManager = new AdManager(this, prefs, (ViewGroup)findViewById(R.id.adContainer5));
		adsManager.loadBanner();
	}

	@Override
	protected void onPause()
	{
		// The ad is paused before super.onPause() and resumed before super.onResume(); both rely
		// on onCreate having created adsManager.
		adsManager.pauseAd();
		super.onPause();
	}
	@Override protected void onDestroy()
	{
		adsManager.destroyAd();
		super.onDestroy();
	}


	@Override
	protected void load() {
		// The loading dialog covers the reload. setPosition runs after the new adapter is set, so the
		// selection applies to the new rows.
		showDialog(LOADING_DIALOG_ID);

		recordings = getRecordings();
		adapter = new RecordingAdapter(this,
				R.layout.adapter_select_no_checkbox, recordings, true, true);
		setListAdapter(adapter);

		dismissDialog(LOADING_DIALOG_ID);
		setPosition();

	}

	@Override
	protected void addCalledFrom(Intent i) {
		i.putExtra("called_from", "history");
	}

	@Override
	protected void setListContentView() {
		setContentView(R.layout.history);
	}

	@Override
	public void savePosition(int pos) {
		// The scroll position is kept in the static AppSettings.recordingListPosition, so it outlives this
		// activity instance.
		AppSettings.recordingListPosition = pos;
	}

	@Override
	public void setPosition() {

		getListView().setSelection(AppSettings.recordingListPosition);
	}

	@Override
	public void setPositionAfterPause() {
		// Stores the first visible row, so the next setPosition call scrolls back to it.
		AppSettings.recordingListPosition = getListView().getFirstVisiblePosition();
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {

		// Returning false leaves every navigation item unhandled.
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportActionBar().setTitle(R.string.callsHistory);
		com.actionbarsherlock.view.MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.history_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {

		// The intent is built once and carries the current number; only the two search branches
		// start it.
		Intent intent = new Intent(HistoryActivity.this,
				SearchCallsActivity.class);
		intent.putExtra("SearchCalledFrom", "history");
		intent.putExtra("Phone_Number", sNumber);
		switch (item.getItemId()) {
		
		// The home item only finishes this activity; every item, handled or not, still reaches
		// super.onOptionsItemSelected.
		case android.R.id.home:
			finish();
			break;
		case R.id.search_search:
			intent.putExtra("Option", "search");
			intent.putExtra("option_called_from", "history");
			startActivity(intent);
			break;
		case R.id.search_edit:
			intent.putExtra("Option", "edit");
			intent.putExtra("option_called_from", "history");
			startActivity(intent);
			break;
		case R.id.search_settings:
			Intent prefsIntent = new Intent(
					HistoryActivity.this,
					RecordingPreferencesActivity.class);
			startActivity(prefsIntent);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		adsManager.resumeAd();
		super.onResume();
		// On resume the list jumps to the base class's searchPosition rather than to the stored
		// list position, and then RecordingAdapter's caches are cleared.
		getListView().setSelection(searchPosition);
		RecordingAdapter.clearCaches();
	}
	

}
