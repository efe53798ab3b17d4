/*
 * Dialog button listener that opens the stored URL when tapped. It records in
 * AppSettings.dialogConfirmed whether starting the viewer succeeded; showConfirmDialog attaches it
 * to OK.
 */
package honey.appstuners.call.onecore;

import android.content.Context;
import android.content.DialogInterface;

final class OpenUrlClickListener implements DialogInterface.OnClickListener {

    private final Context context;
    private final String url;

    OpenUrlClickListener(Context context, String url) {
        super();
        this.context = context;
        this.url = url;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppSettings.dialogConfirmed = AppSettings.openUrl(context, url);
    }

}
