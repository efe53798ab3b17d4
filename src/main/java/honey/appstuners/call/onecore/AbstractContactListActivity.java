/*
 * Base screen listing contacts through a RecordingListAdapter; subclasses supply getContacts and
 * deleteContact. onCreate builds the RecordingsManager, loads the list, wires
 * ContactItemClickListener and loads an ad banner, while onResume cancels the call notification,
 * resumes the ad and reloads. load wraps the fetch in a progress dialog and then broadcasts a
 * contacts-list intent. The add-contact menu item starts the system contact picker with request
 * code PICK_CONTACT.
 */
package honey.appstuners.call.onecore;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.MenuItem;

import honey.appstuners.call.one.R;
import honey.appstuners.call.onecore.ads.AdManager;

import java.util.ArrayList;

public abstract class AbstractContactListActivity extends SherlockListActivity {

	/**
	 * Both constants are 0 but live in separate spaces: activity request codes and managed dialog
	 * ids.
	 */
	protected static final int PICK_CONTACT = 0;
	protected static final int LOADING_DIALOG_ID = 0;

	Resources appRes = null;

	protected RecordingsManager recordingManager;
	protected String[] contactOptions;

	private ArrayList<ContactListEntry> contacts = null;
	private RecordingListAdapter adapter = null;

	private AdManager adsManager = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		AppUtils.loadTheme(this);

		super.onCreate(savedInstanceState);
		appRes = getResources();

		setContentView(R.layout.inbox);

		recordingManager = new RecordingsManager(this);

		contactOptions = appRes.getStringArray(R.array.contact_options);

		AppSettings.setupActionBarHomeLegacy(this, getSupportActionBar());

		load();

		getListView().setOnItemClickListener(new ContactItemClickListener(this));

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		// adsManager is created here and used in onPause, onResume and onDestroy, so onCreate must
		// complete before those callbacks.
		adsManager = new AdManager(this, prefs,
				(ViewGroup) findViewById(R.id.ics_linear_layout_contact));
		adsManager.loadBanner();
	}

	protected void openContactCard(long id) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(id));
		i.setData(uri);
		startActivity(i);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.addContact:
			Intent i = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(i, PICK_CONTACT);
			break;

		case android.R.id.home:
			finish();
			break;
		}
		// Both handled items still fall through to the superclass, whose return value is what gets
		// reported.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {

		adsManager.destroyAd();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		adsManager.pauseAd();

		super.onPause();
	}

	protected abstract void deleteContact(long id);

	public void load() {

		// Shown and dismissed on the same thread with getContacts running in between, so it covers
		// a synchronous fetch.
		showDialog(LOADING_DIALOG_ID);

		contacts = getContacts();
		adapter = new RecordingListAdapter(this, R.layout.recording, contacts);
		setListAdapter(adapter);

		dismissDialog(LOADING_DIALOG_ID);

		Intent update = new Intent();
		update.setAction("appstar.callrecorder.custom.intent.CONTACTS.LIST");
		getBaseContext().sendBroadcast(update);

	}

	protected abstract ArrayList<ContactListEntry> getContacts();

	@Override
	protected Dialog onCreateDialog(int id) {

		ProgressDialog pdialog = null;

		switch (id) {

		case LOADING_DIALOG_ID:
			pdialog = new ProgressDialog(this);
			pdialog.setCancelable(false);
			pdialog.setMessage(appRes
					.getString(R.string.loading_please_wait) + "...");
			break;

		default:
			break;
		}

		return pdialog;
	}

	@Override
	protected void onResume() {
		RecordingNotificationManager.getInstance(this).cancelCallNotification();

		adsManager.resumeAd();
		super.onResume();
		// The list reloads on every resume so changes made elsewhere appear on return; together
		// with the call in onCreate, a first start loads twice.
		load();
	}

}
