/*
 * Collects the file of every checked recording that is still in the activity's current result map
 * and emails all of them together. The body gets one line per entry with a non-empty display name,
 * holding name, date, duration and label.
 */
package honey.appstuners.call.onecore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class EmailSelectedTask implements Runnable {
	private SearchCallsActivity activity;

	EmailSelectedTask(final SearchCallsActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		final List<String> fileNames = new ArrayList<String>();
		String body = "";

		for (Map.Entry<Integer, Boolean> checkEntry: activity.hashCheckBoxSelection.entrySet()) {
			if (checkEntry.getValue()) {
				// Checked keys missing from hashSubSequence are skipped, so stale selections add
				// no attachment.
				if (activity.hashSubSequence.containsKey(checkEntry.getKey())) {
					RecordingEntry entry = activity.hashSubSequence.get(checkEntry.getKey()).entry;
					fileNames.add(entry.getFilePath());
					if (!"".equals(entry.getDisplayName())) {
						body += "\n" + entry.getDisplayName() +
								"  " + entry.formatDateTime() +
								"   " + entry.getDuration() +
								"  " + entry.getLabel();
					}
				}
			}
		}
		activity.email(activity.getApplicationContext(), "", "",
				AppSettings.appName, body, fileNames);
	}
}
