/*
 * Horizontal, non-cancelable progress dialog showing the given message; it also constructs a
 * CloudProgressListener for itself.
 */
package honey.appstuners.call.onecore;

import android.app.ProgressDialog;
import android.content.Context;

final class RecordingProgressDialog extends ProgressDialog {

    public RecordingProgressDialog(RecordingDetailsActivity activity,
                                   Context context, String progressTitle) {
        super(context);

        setProgressStyle(STYLE_HORIZONTAL);
        setCancelable(false);
        setMessage(progressTitle);
        new CloudProgressListener(activity, this);
    }
}
