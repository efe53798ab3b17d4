package honey.appstuners.call.onecore;

import android.graphics.Bitmap;

/**
 * Result carrier for ImageLoadTask, holding one row's contact photo and display text.
 */
final class LoadedPhoto
{
    Bitmap bitmap;
    String text;

    LoadedPhoto(RecordingAdapter recordingAdapter)
    {
    }
}
