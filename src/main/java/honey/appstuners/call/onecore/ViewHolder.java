/*
 * Per-row state kept as a row view's tag: the bound recording, its position, and the icon and top
 * text views that ImageLoadTask updates.
 */
package honey.appstuners.call.onecore;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder
{
    ImageView icon;
    RecordingEntry recording;
    int position;

    TextView topText;

    ViewHolder(RecordingAdapter recordingAdapter)
    {
    }
}
