package honey.appstuners.call.onecore.cloud;

import android.app.ProgressDialog;

import com.dropbox.client2.ProgressListener;

/**
 * Passes download progress on to a progress dialog.
 */
final class DownloadProgressListener extends ProgressListener {
    private ProgressDialog dialog;

    /**
     * Sets the controlled progress dialog
     *
     * @param service The owning service (not used)
     * @param dia The progress dialog for which all the progressive updates need to be
     *            passed on to.
     */
    public DownloadProgressListener(DropboxService service, ProgressDialog dia) {
        dialog = dia;
    }

    @Override
    public final void onProgress(long progress, long total) {
        // Both values are cast to int, so totals above Integer.MAX_VALUE wrap.
        dialog.setMax((int) total);
        dialog.setProgress((int) progress);
    }
}
