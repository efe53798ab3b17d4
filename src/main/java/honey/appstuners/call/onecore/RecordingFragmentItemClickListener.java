package honey.appstuners.call.onecore;

import android.view.View;
import android.widget.AdapterView;

final class RecordingFragmentItemClickListener implements AdapterView.OnItemClickListener {
	private AbstractRecordingListFragment fragment;

	RecordingFragmentItemClickListener(final AbstractRecordingListFragment fragment) {
		this.fragment = fragment;
	}

	public final void onItemClick(final AdapterView<?> parent, final View v, int position, final long id) {

		// Assumes at most one header. With a header, the third row (position 3) becomes entry
		// index 2.
		if (fragment.getListView().getHeaderViewsCount() > 0) { //remove 1 from the position because of the header view
			position--;
		}

		// opens the details screen of the tapped recording
		fragment.openRecordingDetails(position);

		fragment.savePosition(position);
	}
}
