/*
 * Dialog click handler whose onClick does nothing; the constructor argument is not stored.
 */
package honey.appstuners.call.onecore;

import android.content.DialogInterface;

final class RecordingDetailsDismissListener implements DialogInterface.OnClickListener
{
    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
    }

    RecordingDetailsDismissListener(RecordingDetailsActivity recordingDetailsActivity)
    {
    }
}
