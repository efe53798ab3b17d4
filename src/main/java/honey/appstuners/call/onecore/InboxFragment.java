/*
 * Shows the inbox tab's recordings. It inflates the inbox layout and loads the inbox rows from the
 * recording manager. It keeps the list's scroll position in the shared
 * AppSettings.inboxListPosition. On creation it registers itself as the static instance and may
 * show a non-cancelable license alert, decided by two preference values.
 */
package honey.appstuners.call.onecore;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import honey.appstuners.call.one.R;

import java.util.ArrayList;

/**
 * Fragment listing the recordings of the inbox.
 */
public class InboxFragment extends AbstractRecordingListFragment {
	
	/**
	 * Overwritten by each onCreate, so it refers to the most recently created fragment.
	 */
	public static InboxFragment instance;
	private SharedPreferences sharedPrefs;
	private Resources appRes = null;
	
	@Override
	public void savePosition(int position) {
		AppSettings.inboxListPosition = position;
	}
	
	@Override
	public void setPosition() {
		getListView().setSelection(AppSettings.inboxListPosition);
	}
	
	@Override 
	public void setPositionAfterPause() {
		// Stores the first visible row so setPosition can restore it; e.g. if rows 12 onward are
		// on screen, 12 is saved.
		AppSettings.inboxListPosition = getListView().getFirstVisiblePosition();
	}
	
	@Override
	public View onCreateView (LayoutInflater inflater,
			  ViewGroup container,
			  Bundle savedInstanceState) {
		return inflater.inflate(R.layout.inbox, null);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// Must be set before createDialog, which reads the alert's strings through appRes.
		appRes = getResources();
		InboxFragment.instance = this;
		createDialog();
	}

	@Override
	protected ArrayList<RecordingEntry> getRecordings() {
		// The manager is opened just for this query and closed right after, so it is not held
		// between refreshes.
		recordingManager.openWritable();
		ArrayList<RecordingEntry> recordings = recordingManager.getInboxRecordings();
		recordingManager.close();

		return recordings;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void createDialog() {
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// The alert shows only when the boolean preference is false or absent and the integer
		// preference is above 10; e.g. 11 shows it, while 10 or an absent value (read as 0) does
		// not.
		if (!sharedPrefs.getBoolean(new String(AppSettings.keyBytesOne), 
				false) && sharedPrefs.getInt(new String(AppSettings.keyBytesTwo), 0) 
				> 10) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(appRes.getString(R.string.license_could_not_be_verified))
				   .setCancelable(false)
				   .setPositiveButton(appRes.getString(R.string.ok), new InboxDialogClickListener(
						   InboxFragment.this));
			AlertDialog validationAlert = builder.create();
			validationAlert.show();
		}
	}
}
