/*
 * List item handler for a recording list activity: it sets the shared flag marking a return from
 * the details screen, opens details for the tapped position, then saves that position.
 */
package honey.appstuners.call.onecore;

import android.view.View;
import android.widget.AdapterView;

final class RecordingItemClickListener implements AdapterView.OnItemClickListener {
	private AbstractRecordingListActivity activity;

	RecordingItemClickListener(final AbstractRecordingListActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {

		AbstractRecordingListActivity.comeBackFromDetailsActivityFlag = true;

		// opens the details screen of the tapped recording
		activity.openRecordingDetails(position);

		activity.savePosition(position);
	}
}
