/*
 * Background job that fetches a recording from the cloud into the activity's temporary path and
 * then hands playback to the UI thread. A file already fetched, marked by tmpDownloaded, is not
 * fetched again. Both failure types raise the same download error and skip playback, and the
 * progress dialog is dismissed either way.
 */
package honey.appstuners.call.onecore;

import honey.appstuners.call.one.R;
import honey.appstuners.call.onecore.cloud.CloudException;

import java.io.File;
import java.io.FileNotFoundException;

final class CloudDownloadTask implements Runnable {

	private RecordingDetailsActivity activity;
	private final boolean playAfterDownload;

	CloudDownloadTask(RecordingDetailsActivity activity,
			boolean playAfterDownload) {
		this.activity = activity;
		this.playAfterDownload = playAfterDownload;
	}

	@Override
	public final void run() {
		try {
			final String tmpPath = activity.getTmpPath();
			if (!activity.tmpDownloaded) {
				activity.prepareTmpDir();
				activity.cloudService.download(activity.recordingEntry, new File(
						tmpPath), false, activity.updateDialog);
			}

			final File tmpRecordingFile = new File(tmpPath);
			// The flag is set only once the file is really on disk, so a fetch that left nothing
			// behind is attempted again on the next run.
			if (tmpRecordingFile.exists()) {
				activity.tmpDownloaded = true;
			}

			activity.runOnUiThread(() -> activity.playTmpFile(playAfterDownload));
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
