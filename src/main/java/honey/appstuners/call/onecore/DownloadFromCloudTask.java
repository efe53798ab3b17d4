/*
 * Background job that downloads the recording from the cloud into the activity's own path, passing
 * true where CloudDownloadTask passes false, then refreshes the list on the UI thread. Either
 * download failure raises the same error and skips the refresh, and the progress dialog is
 * dismissed in every case.
 */
package honey.appstuners.call.onecore;

import honey.appstuners.call.one.R;
import honey.appstuners.call.onecore.cloud.CloudException;

import java.io.File;
import java.io.FileNotFoundException;

final class DownloadFromCloudTask implements Runnable {

	/**
	 * Package-visible because RefreshListTask reads the activity through this task.
	 */
	final RecordingDetailsActivity activity;

	DownloadFromCloudTask(RecordingDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			activity.cloudService.download(activity.recordingEntry, new File(
					activity.path), true, activity.updateDialog);

			activity.runOnUiThread(new RefreshListTask(this));

		} catch (FileNotFoundException e) {
			activity.raiseError(activity.appRes.getString(activity
					.getResourceForCloud(R.string.failed_to_download_from_dropbox)));
		} catch (CloudException e) {
			activity.raiseError(activity.appRes.getString(activity
					.getResourceForCloud(R.string.failed_to_download_from_dropbox)));
		}
		activity.updateDialog.dismiss();
	}
}
