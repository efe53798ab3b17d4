/*
 * Lists saved recordings, opening the RecordingsManager for reading only around the query. Its
 * scroll position lives in AppSettings.recordingListPosition: pause stores the first visible row
 * and setPosition selects it again.
 */
package honey.appstuners.call.onecore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import honey.appstuners.call.one.R;

import java.util.ArrayList;

public class ArchiveFragment extends AbstractRecordingListFragment {


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent, so the layout root's own layout parameters are not applied.
		return inflater.inflate(R.layout.inbox, null);
	}

	@Override
	protected ArrayList<RecordingEntry> getRecordings() {

		recordingManager.openReadable();

		ArrayList<RecordingEntry> saved = recordingManager
				.getSavedRecordings();
		// The manager is closed right after reading, so it is not held open between loads.
		recordingManager.close();
		return saved;
	}

	@Override
	public void savePosition(int position) {

		// The position is kept in the static AppSettings.recordingListPosition, shared across instances.
		AppSettings.recordingListPosition = position;
	}

	@Override
	public void setPosition() {

		getListView().setSelection(AppSettings.recordingListPosition);
	}

	@Override
	public void setPositionAfterPause() {
		AppSettings.recordingListPosition = getListView().getFirstVisiblePosition();
	}

	@Override
	public void onResume() {

		super.onResume();

	}
}
