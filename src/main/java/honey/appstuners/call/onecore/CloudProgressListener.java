/*
 * Mirrors cloud transfer progress onto a ProgressDialog, setting the bar's maximum to the total
 * byte count and its position to the bytes done on each callback.
 */
package honey.appstuners.call.onecore;

import android.app.ProgressDialog;

import com.dropbox.client2.ProgressListener;

final class CloudProgressListener extends ProgressListener {
    private ProgressDialog progressDialog;

    public CloudProgressListener(RecordingDetailsActivity activity,
                                 ProgressDialog pd) {
        progressDialog = pd;
    }

    @Override
    public final void onProgress(long bytes, long total) {
        progressDialog.setMax((int) total);
        progressDialog.setProgress((int) bytes);
    }
}
